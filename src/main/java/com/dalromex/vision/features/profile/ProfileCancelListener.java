package com.dalromex.vision.features.profile;

import android.content.DialogInterface;

import java.io.File;

/**
 * Runs when the crop app picker is cancelled. It deletes the camera's temp file behind avatarUri,
 * leaves a picked gallery image alone, and clears the reference.
 */
final class ProfileCancelListener implements DialogInterface.OnCancelListener {
	
	final MyProfileActivity activity;

	ProfileCancelListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
        if (activity.avatarUri != null) {
            if ("file".equals(activity.avatarUri.getScheme())) {
                new File(activity.avatarUri.getPath()).delete();
            }
            activity.avatarUri = null;
        }
    }
}
