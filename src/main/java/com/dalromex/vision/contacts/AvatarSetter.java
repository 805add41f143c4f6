/*
 * Runnable that shows a bitmap in the contact info avatar view and then attaches the listener from
 * ContactInfoActivity.createAvatarClickListener.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;

final class AvatarSetter implements Runnable {
	final ContactInfoActivity activity;
	final Bitmap bitmap;
	
	AvatarSetter(ContactInfoActivity activity1, Bitmap bitmap1) {
		super();
		this.activity = activity1;
		this.bitmap = bitmap1;
	}
	
	@Override
	public final void run() {
		activity.avatarView.setImageBitmap(this.bitmap);
		// The listener is attached only after a bitmap has been set.
		activity.avatarView.setOnClickListener(ContactInfoActivity.createAvatarClickListener(activity));
	}
}
