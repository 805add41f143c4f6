/*
 * Negative-button handler for the account deactivation dialog; it does nothing, so pressing Cancel
 * just lets the dialog close.
 */
package com.dalromex.vision.settings;

import android.content.DialogInterface;

final class DeactivateCancelListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;

	DeactivateCancelListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {}

}
