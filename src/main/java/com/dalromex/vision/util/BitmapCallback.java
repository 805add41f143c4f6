package com.dalromex.vision.util;

import android.graphics.Bitmap;

/**
 * Receives an image that was loaded in the background; the bitmap is null when no loader found
 * one.
 */
public interface BitmapCallback {
	/**
	 * The bitmap may be null and must be checked before use.
	 */
	void onBitmapLoaded(Bitmap bitmap);
}
