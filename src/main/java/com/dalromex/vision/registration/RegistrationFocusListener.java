package com.dalromex.vision.registration;

import android.view.View;

final class RegistrationFocusListener implements View.OnFocusChangeListener {
	final RegistrationActivity activity;

	RegistrationFocusListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The logo shows while the code field has no focus and hides while it has.
		RegistrationActivity.setLogoVisible(activity, hasFocus == false);
	}
}
