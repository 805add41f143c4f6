/*
 * Receives rates results and moves their handling onto the activity's Handler thread by posting a
 * RatesUpdateRunnable.
 */
package com.dalromex.vision.features.recharge;

import com.dalromex.vision.features.rates.RatesListener;
import com.dalromex.vision.features.rates.RatesResult;

final class RatesCallback implements RatesListener {

    final RechargeActivity activity;
    RatesCallback(RechargeActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void onRatesReceived(RatesResult rates) {
      activity.handler.post(new RatesUpdateRunnable(this, rates));
    }

  }
