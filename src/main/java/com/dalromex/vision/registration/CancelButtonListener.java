/*
 * Dialog button listener that cancels the dialog it is attached to, whichever button was pressed.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	CancelButtonListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
