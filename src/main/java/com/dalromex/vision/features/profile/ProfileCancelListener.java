package com.dalromex.vision.features.profile;

import android.content.DialogInterface;

/**
 * Runs when the crop app picker is cancelled. It deletes the content behind avatarUri and clears
 * the reference.
 */
final class ProfileCancelListener implements DialogInterface.OnCancelListener {
	
	final MyProfileActivity activity;

	ProfileCancelListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
        if (activity.avatarUri != null) {
            activity.getContentResolver().delete(activity.avatarUri, null, null);
            activity.avatarUri = null;
        }
    }
}
