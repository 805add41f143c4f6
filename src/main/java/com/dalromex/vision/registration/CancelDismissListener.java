/*
 * Dialog button listener that only calls cancel on the clicked dialog, so the dialog closes
 * through its cancel path.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	CancelDismissListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
