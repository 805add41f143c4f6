/*
 * Receives a loaded avatar bitmap together with the URI key it belongs to.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;

public interface AvatarCallback {

	void onAvatarLoaded(String uri, Bitmap avatar);

}
