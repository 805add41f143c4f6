package com.dalromex.vision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text field that gives up its focus when the back key closes the keyboard, so the screen's
 * focus listeners see the editing end.
 */
public class DefocusableEditText extends EditText {

	public DefocusableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Acts on key up only. The event still goes on to the platform, so the keyboard closes as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
