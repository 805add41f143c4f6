package com.dalromex.vision.ui;

import android.content.Context;

/**
 * Conversions between density-independent pixels and the screen's pixels.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	/** Rounded to the nearest pixel; 60 dp on a 1.5 density screen is 90 px. */
	public static int dpToPx(Context context, int dp) {
		// For example, 1 dp at 0.75 density rounds to 1 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
