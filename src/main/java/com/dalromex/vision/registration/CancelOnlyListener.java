/*
 * Cancels the dialog whose button was clicked and does nothing else, whatever the which argument
 * holds.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class CancelOnlyListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	CancelOnlyListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
