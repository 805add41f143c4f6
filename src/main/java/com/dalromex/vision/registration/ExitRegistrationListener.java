/*
 * Dialog button listener that first asks the registration activity to leave registration and only
 * then dismisses the dialog.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class ExitRegistrationListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	ExitRegistrationListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitRegistration();
		dialog.dismiss();
	}
}
