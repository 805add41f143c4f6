/*
 * Listener that ignores every registration callback, so the manager can call its listener without
 * checking for null.
 */
package com.dalromex.vision.registration;

/**
 * Installed by the single-argument RegistrationManager constructor. Step threads, the feedback
 * thread and the state adapter then reach manager.listener and have their callbacks silently
 * dropped. Every override here has an empty body and returns nothing.
 */
final class NoOpRegistrationListener implements RegistrationListener {
	final RegistrationManager manager;

	NoOpRegistrationListener(RegistrationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onProgressReset() {
	}

	@Override
	public void onCodeRequested() {
	}

	@Override
	public void onCodeSent() {
	}

	@Override
	public void onCodeFailed() {
	}

	@Override
	public void onAccountReady() {
	}

	@Override
	public void onActivationPending() {
	}

	@Override
	public void showExistingAccount(String ticket, String sessionId,
			String countryCode, String phoneNumber) {

	}

	@Override
	public void showActivatedAccount(String ticket, String sessionId,
			String countryCode, String phoneNumber) {
	}

	@Override
	public void showToast(boolean feedback) {
	}

	@Override
	public void onResult(Boolean result) {
	}

	@Override
	public void onRegistrationStart() {
	}

	@Override
	public void onResumeUi() {
	}

	@Override
	public void onVerificationStart() {
	}

	@Override
	public void onVerificationDone() {
	}

	@Override
	public void onCallbackDone() {
	}

    @Override
    public void onCallbackStarted() {
	}

	@Override
	public void onCallbackFailed() {
	}

	@Override
	public void onMaintenance() {
	}

}
