/*
 * Text field that keeps a DialpadTag listener until it is detached and handles keys before the
 * input method sees them.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that leaves the back key to the IME and dispatches every other key to itself first.
 */
public class ControlledEditText extends EditText {
	
	private DialpadTag mListener;

	public ControlledEditText(Context context) {
		super(context);
	}

	public ControlledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlledEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Returning false leaves the back key to the input method, for example to close the soft
		// keyboard.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			// Other keys go straight through normal dispatch, and its result tells the system
			// whether the key was consumed before the input method gets it.
			return super.dispatchKeyEvent(event);
		}
	}

	private void notifyKeyboardHidden() {
	}
	
	public void setListener(DialpadTag listener) {
		this.mListener = listener;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mListener = null;
		super.onDetachedFromWindow();
	}
}
