/*
 * Receives state-check results and decides whether polling ends or continues. Code 0 reports
 * success and codes 4 or 6 report failure. Codes 9, 11 and 15 notify retry-later and stop polling.
 * Every other code, including -1 from a failed request, posts another poll while the manager's
 * time budget lasts.
 */
package com.dalromex.vision.registration;

import com.jalvatra.util.LogFacade;

final class RegistrationStateAdapter implements
		RegistrationStateListener {

	final RegistrationManager manager;
	final String countryCode;
	final String phoneNumber;
	final String pinCode;

	RegistrationStateAdapter(RegistrationManager manager,
			String countryCode, String phoneNumber, String pinCode) {
		this.manager = manager;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
		this.pinCode = pinCode;

	}

	@Override
	public final void onStateResult(String deviceId,
			RegistrationState state) {
		LogFacade.error("Registration test: " + deviceId + " "
				+ state.toString());
		switch (state.statusCode) {
		case 0:
			manager.listener.onResult(true);
			break;

		case 4:
		case 6:
			manager.listener.onResult(false);
			break;

		case 9:
		case 11:
		case 15:
			manager.notifyRetryLater();
			break;
		default:
			manager.scheduleRetry();
			break;
		}
	}
}
