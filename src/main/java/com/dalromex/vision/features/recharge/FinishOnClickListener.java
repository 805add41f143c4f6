/*
 * Dialog button handler that closes RechargeActivity, making every alert built with it terminal.
 */
package com.dalromex.vision.features.recharge;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final RechargeActivity activity;
	FinishOnClickListener(RechargeActivity activity) {
		this.activity = activity;
	}
	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
