package com.dalromex.vision.registration;

import android.content.DialogInterface;

/**
 * Sends the "never got the code" report for the entered number.
 */
final class FeedbackConfirmListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	FeedbackConfirmListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the report is sent, so it is gone while the request runs.
		dialog.dismiss();
		RegistrationActivity.startRegistrationRequest(activity);
	}
}
