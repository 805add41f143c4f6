/*
 * Finishes the profile screen when Cancel is pressed in the username confirmation dialog, without
 * checking the name.
 */
package com.dalromex.vision.features.profile;

import android.content.DialogInterface;

final class ProfileCancelDialogListener implements DialogInterface.OnClickListener {
	

	final MyProfileActivity activity;

	ProfileCancelDialogListener(MyProfileActivity activity) {
		this.activity = activity;
	}


	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
