/*
 * Pairs a date with the special splash layout to show on that day.
 */
package com.dalromex.vision.features.splash;

import com.dalromex.vision.R;

import java.util.Date;

final class SplashEvent {
	
	Date date;
	int layout;
	
	public SplashEvent(Date date) {
		this.date = date;
		this.layout = R.layout.splash_02_14;
	}
}
