/*
 * Cancels the profile load task, allowing it to be interrupted, whenever the progress dialog is
 * dismissed, including when the user cancels it.
 */
package com.dalromex.vision.features.profile;

import android.content.DialogInterface;

final class ProfileDismissListener implements DialogInterface.OnDismissListener {
	
	final MyProfileActivity activity;

	ProfileDismissListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface paramDialogInterface) {
		if (activity.loadTask != null) {
			activity.loadTask.cancel(true);
		}
	}
}
