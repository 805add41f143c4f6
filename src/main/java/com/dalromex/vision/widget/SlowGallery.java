/*
 * Turns a fling into one step of the gallery's own key navigation, so a swipe never scrolls
 * further than one picture.
 */
package com.dalromex.vision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one picture per fling, however fast the fling.
 */
@SuppressWarnings("deprecation")
public class SlowGallery extends Gallery {

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Positive velocityX (a rightward fling) steps to the previous picture, any other fling to
		// the next; velocityY is ignored.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
