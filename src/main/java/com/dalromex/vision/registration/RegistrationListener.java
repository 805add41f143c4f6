package com.dalromex.vision.registration;

/**
 * Told by RegistrationManager and its requests of each server reply, possibly off the UI thread.
 * The codes are those of the registration replies (step 1, step 2, the status poll and the
 * "never got the code" report).
 */
interface RegistrationListener {

	/** Step 1 gave 201: a code was sent; the screen waits for it. */
	void onProgressReset();

	/** No reply (or 1): the server could not be reached. */
	void onCodeRequested();

	/** Step 1 gave 403. */
	void onCodeSent();

	/** Step 2 gave 405: the code was wrong. */
	void onCodeFailed();

	/** Step 2 gave 412. */
	void onAccountReady();

	/** Step 1 gave an account without login or password. */
	void onActivationPending();

	/** Step 1 gave the account that this device already holds for the number. */
	void showExistingAccount(String login, String password, String countryCode, String phoneNumber);

	/** Step 2 made the account. */
	void showActivatedAccount(String login, String password, String countryCode, String phoneNumber);

	/** The "never got the code" report was (true) or was not (false) received. */
	void showToast(boolean success);

	/** The status poll: the code is on its way (true) or failed (false). */
	void onResult(Boolean result);

	/** 414: too many attempts. */
	void onRegistrationStart();

	/** A call-me was asked for again while the server's call (202) is still under way. */
	void onResumeUi();

	/** 421, or the poll's 9, 11 or 15: try later. */
	void onVerificationStart();

	/** 422: the number was refused. */
	void onVerificationDone();

	/** 436. */
	void onCallbackDone();

	/** 202: the server calls the number to tell the code. */
	void onCallbackStarted();

	/** Step 2 gave a code instead of a login. */
	void onCallbackFailed();

	/** 441. */
	void onMaintenance();
}
