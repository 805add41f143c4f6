/*
 * Dialog action that restarts registration for the activity's current number with pin -2.
 * startRegistration treats that pin as a request to resume from the saved result through
 * resumeCallback. It then sets callMeAccepted and dismisses the dialog. The update flag is true
 * only when the activity was started with the update-phone-number action.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class ResendCodeListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	ResendCodeListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String phoneNumber = activity.getFullNumber();
		String countryCode = activity.getCountryCode();
		String pinCode = "-2";
		boolean updatePn = "action_update_phone_number".equals(activity
				.getIntent().getAction());
		activity.registrationPresenter.startRegistration(phoneNumber, countryCode, pinCode, updatePn);
		activity.callMeAccepted = true;
		dialog.dismiss();
	}
}
