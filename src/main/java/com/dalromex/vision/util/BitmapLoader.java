package com.dalromex.vision.util;

import android.graphics.Bitmap;

/**
 * One source of images for a key, such as a contact or a contact entry.
 */
public interface BitmapLoader {
	/** Loads the image for the key, or gives null when this source has none. */
	Bitmap loadImage(Object key);

	/** Whether a found image may be kept and given again without asking this source. */
	boolean isCacheable();
}
