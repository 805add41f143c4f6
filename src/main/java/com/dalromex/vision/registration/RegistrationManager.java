/*
 * Drives phone-number registration. It keeps the last result code per number in private
 * preferences and starts a step-1 request thread when no usable saved result exists. It also polls
 * the server's registration state with growing delays through a Handler. initialize must run
 * before any method that reads or writes preferences. The step threads, the state adapter and the
 * message handler call back into its package methods and its listener field.
 */
package com.dalromex.vision.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.LogFacade;

public final class RegistrationManager {

	String deviceId;
	RegistrationListener listener;
	private Context context;
	private String phoneNumber;
	private String countryCode;
	private String pinCode;
	/**
	 * Starts at one second and is raised by scheduleRetry before each poll is posted, so the first
	 * poll waits two seconds.
	 */
	private int retryDelay = 1 * 1000;
	/**
	 * Sum of all poll delays posted since the last reset; scheduleRetry stops posting once this
	 * passes 120000.
	 */
	private int elapsedTime = 0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the manager, so polls
	 * run on that thread.
	 */
	private Handler handler = new RegistrationMessageHandler(this);
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	public RegistrationManager(Context context) {
		this.context = context;
		this.listener = new NoOpRegistrationListener(this);
	}

	public RegistrationManager(Context context, RegistrationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Removes any pending poll message so an old retry chain cannot keep running after a new start
	 * or save.
	 */
	private void resetRetry() {
		handler.removeMessages(1);
		elapsedTime = 0;
		retryDelay = 1 * 1000;
	}

	/**
	 * Until this runs, preferences and preferencesEditor are null, and every read or commit
	 * through them throws NullPointerException.
	 */
	public final void initialize(String broadCastId) {
		preferences = this.context.getSharedPreferences(
				"registration_prefs_vippie", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		deviceId = broadCastId;
	}

	public final void saveAndReset() {
		preferencesEditor.commit();
		resetRetry();
	}

	/**
	 * Removes every saved per-number result and returns whether the commit succeeded.
	 */
	public final Boolean clearPreferences() {
		preferencesEditor.clear();
		return preferencesEditor.commit();
	}

	private String readSavedState(String key) {
		return preferences.getString(key, "-1");
	}

	/**
	 * A missing key reads as -1 and is not 201; a stored value that is not an integer makes
	 * parseInt throw.
	 */
	public final boolean isCodeSent(String key) {
		return 201 == Integer
				.parseInt(readSavedState(key));
	}

	/**
	 * Flow: clear any retry chain and look up the saved result under the country code followed by
	 * the number. No saved result starts step 1. A pin of -2 takes the resume path; anything else
	 * goes through handleSavedState, and step 1 runs only if the chosen path returns true.
	 */
	public final void startRegistration(String phoneNumber, String countryCode,
			String pinCode, boolean updatePhoneNumber) {
		this.phoneNumber = phoneNumber;
		this.countryCode = countryCode;
		this.pinCode = pinCode;

		resetRetry();
		String key = (new StringBuilder().append(countryCode).append(
				phoneNumber)).toString();
		String savedState = readSavedState(key);
		Boolean startRegistrationStep1 = Boolean.valueOf(false);
		if ("-1".equals(savedState)) {
			startRegistrationStep1 = Boolean.valueOf(true);
			retryDelay = 1 * 1000;
		} else if (pinCode.equals("-2")) {
			startRegistrationStep1 = resumeCallback(savedState);
		} else {
			startRegistrationStep1 = Boolean.valueOf(handleSavedState(savedState));
		}
		if (startRegistrationStep1.booleanValue()) {
			RegistrationStep1Request requestFirstStep = new RegistrationStep1Request(
					this, countryCode, phoneNumber, pinCode,
					updatePhoneNumber);
			requestFirstStep.start();
		}
	}

	/**
	 * Resume path for pin -2. Saved 202 reopens the UI through onResumeUi, and saved 421 waits
	 * quietly. Any other value, including one that fails to parse and becomes 0, starts step 1
	 * again.
	 */
	private Boolean resumeCallback(String savedState) {
		Boolean startRegistrationStep1 = true;
		int savedStateInt = 0;
		try {
			savedStateInt = Integer.valueOf(savedState);
		} catch (Exception whatever) {

			LogFacade
					.error((new StringBuilder())
							.append("RegistrationHandler: error parsing saved state (int convertison error): ")
							.append(savedState).toString());
			savedStateInt = 0;
		}
		// Only the default case starts step 1 again
		switch (savedStateInt) {
		case 202:
			startRegistrationStep1 = false;
			listener.onResumeUi();
			break;

		case 421:
			startRegistrationStep1 = false;
			break;

		default: // All other codes: start full registration from scratch
			LogFacade
					.error((new StringBuilder())
							.append("RegistrationHandler: starting callback, last state was: ")
							.append(savedState).toString());
			startRegistrationStep1 = true;
			break;
		}
		return startRegistrationStep1;
	}

	/**
	 * A saved 422, 421 or 414 notifies the listener and blocks step 1. A saved 201 resumes polling
	 * instead, and unknown codes such as 1100 let step 1 run.
	 */
	private boolean handleSavedState(String savedState) {
		boolean requestFirstStep = true;
		int savedStateInt = 0;
		try {
			savedStateInt = Integer.parseInt(savedState);
			LogFacade.debug((new StringBuilder())
					.append("RegistrationActivity: on saved state ")
					.append(savedStateInt).toString());
		} catch (Exception e) {
			e.printStackTrace();
			savedStateInt = 0;
		}

		switch (savedStateInt) {
		case 422:
			notifyStep1Error();
			requestFirstStep = false;
			break;

		case 421:
			notifyRetryLater();
			requestFirstStep = false;
			break;

		case 414:
			notifyTooManyAttempts();
			requestFirstStep = false;
			break;

		case 201:
			listener.onProgressReset();
			// scheduleRetry returns false, so a saved 201 never starts step 1 and only restarts
			// polling.
			requestFirstStep = scheduleRetry();
			break;

		default:
			requestFirstStep = true;
			break;
		}
		return requestFirstStep;
	}

	final void notifyTooManyAttempts() {
		listener.onRegistrationStart();
	}

	final void notifyStep1Error() {
		listener.onVerificationDone();
	}

	final void notifyRetryLater() {
		listener.onVerificationStart();
	}

	final void saveState(String key, String value) {
		preferencesEditor.putString(key, value);
		preferencesEditor.commit();
	}

	/**
	 * Delays step 1000 to 2000, then 5000, then 10000 and stay at 10000. After a reset the posted
	 * delays sum to 2000, 7000, 17000 and then rise by 10000 to 127000. That gives 14 polls, after
	 * which the check fails and nothing is posted.
	 */
	final boolean scheduleRetry() {
		if (elapsedTime <= 120000) {
			String countryCode = this.countryCode;
			String phoneNumber = this.phoneNumber;
			String pinCode = this.pinCode;

			RegistrationStateAdapter registrationStateAdapter = new RegistrationStateAdapter(
					this, countryCode, phoneNumber, pinCode);

			/*
			 * Schedule a new retry with back off difference
			 */
			switch (retryDelay) {
			case 1000:
				retryDelay = 2000;
				break;
			case 2000:
				retryDelay = 5000;
				break;
			case 5000:
				retryDelay = 10000;
				break;
			}
			Message msg = handler.obtainMessage(1, registrationStateAdapter);
			elapsedTime += retryDelay;
			handler.sendMessageDelayed(msg, retryDelay);
		}
		// Returns false on both paths, so callers that use it as a start-step-1 flag never start
		// step 1 through it.
		return false;
	}
}
