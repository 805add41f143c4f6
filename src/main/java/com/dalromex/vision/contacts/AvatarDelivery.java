/*
 * Runnable posted to a handler so that AvatarRetriever.applyAvatar runs with the given bitmap on
 * that handler's thread, not the loading thread.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;

final class AvatarDelivery implements Runnable {
	final AvatarRetriever owner;
    final Bitmap bitmap;
	
	AvatarDelivery(AvatarRetriever avatarretriever, Bitmap bitmap1) {
		super();
		this.owner = avatarretriever;
		this.bitmap = bitmap1;
	}
	
	@Override
	public final void run() {
		this.owner.applyAvatar(this.bitmap);
	}
}
