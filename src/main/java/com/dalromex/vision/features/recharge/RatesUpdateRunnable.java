/*
 * Applies a rates result on the activity's Handler thread. It fills the call and secondary rate
 * adapters, refreshes them, updates the label visibility, and then queues a scroll to the bottom.
 */
package com.dalromex.vision.features.recharge;

import com.dalromex.vision.features.rates.RatesResult;

final class RatesUpdateRunnable implements Runnable {
	
    final RatesCallback owner;
    final RatesResult rates;
	RatesUpdateRunnable (final RatesCallback owner, final RatesResult rates) {
    	this.owner=owner;
    	this.rates=rates;
    }
    @Override
    public final void run() {
    	final RechargeActivity activity=owner.activity;
      activity.callRatesAdapter.setRows(rates.getCountryRates());
      activity.callRatesAdapter.notifyDataSetChanged();
      activity.smsRatesAdapter.setRows(rates.getSecondaryRates());
      activity.smsRatesAdapter.notifyDataSetChanged();
      activity.updateRatesVisibility();
      updateScroll(activity);
    }
    final void updateScroll (final RechargeActivity activity) {
      // The scroll is posted as a separate message rather than run at once, so it runs after this
      // update returns.
      activity.handler.post(new ScrollToBottomRunnable(activity));
	}
  }
