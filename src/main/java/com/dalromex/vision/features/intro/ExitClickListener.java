/*
 * Click handler that closes the intro screen by finishing the activity it was given.
 */
package com.dalromex.vision.features.intro;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	final IntroActivity activity;
	
	ExitClickListener(IntroActivity anActivity) {
		activity = anActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
