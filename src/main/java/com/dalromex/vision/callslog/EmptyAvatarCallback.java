package com.dalromex.vision.callslog;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

/**
 * Bitmap callback that does nothing; images that finish loading later show only on the next
 * redraw.
 */
final class EmptyAvatarCallback implements BitmapCallback {

	final BaseCallsLogAdapter owner;
	
	EmptyAvatarCallback(BaseCallsLogAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// Ignore, the list is not refreshed after loading an avatar
	}

}
