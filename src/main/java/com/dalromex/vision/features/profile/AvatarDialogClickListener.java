/*
 * Each click on the avatar view shows the avatar source dialog, which the profile screen builds
 * once in onCreate and reuses.
 */
package com.dalromex.vision.features.profile;

import android.app.AlertDialog;
import android.view.View;

final class AvatarDialogClickListener implements View.OnClickListener {
	
	final MyProfileActivity activity;
	final AlertDialog dialog;

	AvatarDialogClickListener(MyProfileActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.show();
	}

}
