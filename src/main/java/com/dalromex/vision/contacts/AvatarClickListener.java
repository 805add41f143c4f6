/*
 * Handles clicks on the contact info avatar by posting an AvatarResizer to the activity's handler,
 * which toggles the container size.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	
	AvatarClickListener(ContactInfoActivity activity1) {
		super();
		activity = activity1;
	}
	
	@Override
	public final void onClick(View v) {
		// Clicks that come before the avatar container exists do nothing.
		if (activity.avatarContainer != null) {
			activity.handler.post(new AvatarResizer(this));
		}
	}
}
