/*
 * Dial pad that keeps all Dialpad behaviour but inflates the calling_dialpad layout instead.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalromex.vision.R;

public class DialpadCalling extends Dialpad {
	public DialpadCalling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final int getLayoutResource() {
		return R.layout.calling_dialpad;
	}
}
