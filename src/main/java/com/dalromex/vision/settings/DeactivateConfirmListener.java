/*
 * Positive-button handler for the deactivation dialog: it sends message 0 to the activity's
 * handler, where SettingsHandler performs the deactivation request.
 */
package com.dalromex.vision.settings;

import android.content.DialogInterface;

final class DeactivateConfirmListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;

	DeactivateConfirmListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handler.sendEmptyMessage(0);
    }

}
