/*
 * Dialog action that cancels the dialog and then restarts registration with the number and country
 * code captured at construction. The constructor takes the number before the country code. Pin -1
 * is not the resume marker -2, so any saved result for the number goes through handleSavedState.
 * The update flag comes from the activity's intent action.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class RetryWithNumberListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;
	final String phoneNumber;
	final String countryCode;

	RetryWithNumberListener(RegistrationActivity activity,
			String phoneNumber, String countryCode) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.countryCode = countryCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		String countryCode = this.countryCode;
		String phoneNumber = this.phoneNumber;
		String pinCode = "-1";
		boolean updatePn = "action_update_phone_number".equals(activity
				.getIntent().getAction());
		activity.registrationPresenter.startRegistration(phoneNumber, countryCode, pinCode, updatePn);
	}

}
