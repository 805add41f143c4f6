/*
 * Shows the splash layout that SplashEventManager picks and sends message 0 to its handler with a
 * two-second delay. proceed finishes the screen, and onDestroy drops any pending message 0.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.os.Bundle;

import com.dalromex.vision.features.splash.SplashEventManager;

/**
 * Shows the splash of the day for two seconds over the dialer.
 */
public class SplashActivity extends Activity {

	private final SplashHandler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SplashEventManager.getSplashLayout());
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(0);
		super.onDestroy();
	}

	final void proceed() {
		finish();
	}
}
