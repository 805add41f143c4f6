package com.dalromex.vision.util.video;

import android.app.Activity;

/**
 * Gives the rotation of the activity's display as Surface.ROTATION_0 to ROTATION_270 (0 to 3).
 */
public final class DisplayRotation {

	/**
	 * Holds no state; each call asks the display again.
	 */
	private static final DisplayRotation instance = new DisplayRotation();

	public static DisplayRotation getInstance() {
		return instance;
	}

	public final int getRotation(Activity activity) {
		// Multiply by 90 for degrees: ROTATION_270 (3) gives 270.
		return activity.getWindowManager().getDefaultDisplay().getRotation();
	}
}
