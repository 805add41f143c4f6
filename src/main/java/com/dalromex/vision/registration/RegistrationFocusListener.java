package com.dalromex.vision.registration;

import android.view.View;

final class RegistrationFocusListener implements View.OnFocusChangeListener {
	final RegistrationActivity activity;

	RegistrationFocusListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The mobile VoIP state is set on when the view loses focus and off when it gains focus.
		activity.setMobileVoipState(hasFocus == false);
	}
}
