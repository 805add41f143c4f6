package com.dalromex.vision.registration;

import android.view.View;

/**
 * "I never got the code": asks whether to report it.
 */
final class NeverGetButtonListener implements View.OnClickListener {
	final RegistrationActivity activity;

	NeverGetButtonListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// This only asks; the click itself reports nothing.
		RegistrationActivity.showFeedbackDialog(activity);
	}
}
