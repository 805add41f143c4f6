/*
 * Starts a purchase when a recharge row is tapped, using the position captured by AmountAdapter.
 */
package com.dalromex.vision.features.recharge;

import android.view.View;

final class AmountClickListener implements View.OnClickListener {
	final AmountAdapter adapter;
	final int position;
	AmountClickListener (final AmountAdapter adapter, final int position) {
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public void onClick(View clickedView) {
		final RechargeActivity activity=adapter.activity;
		// Looks up the list's current adapter rather than the captured one, so the item comes from
		// whatever amounts are installed now.
		AmountAdapter adapter = (AmountAdapter) activity.amountList.getAdapter();
		if (adapter != null) {
			final RechargeAmount item = adapter.getItem(position);
			// A purchase that is refused shows dialog 2, the billing-not-supported alert.
			if ((item != null) && !activity.paymentManager.purchase(item.getProductId()))
				activity.showDialog(2);
		}
	}
}
