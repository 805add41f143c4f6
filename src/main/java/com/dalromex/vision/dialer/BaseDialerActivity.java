package com.dalromex.vision.dialer;

import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipListener;
import com.jalvatra.sip.SipRegistrationListener;

/**
 * A screen that follows the SIP account while it is shown: the registration results and the stop
 * of the SIP service are passed to the hooks below.
 */
public abstract class BaseDialerActivity extends VippieActivity {

	private final SipListener serviceListener = new BaseDialerActivityListener(this);
	private final SipRegistrationListener registrationListener = new BaseDialerSipListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are held only while the screen is in front, so results that arrive while it is
		// paused are not seen.
		VippieApplication.getSipManager().addListener(serviceListener);
		VippieApplication.getSipManager().addListener(registrationListener);
	}

	@Override
	protected void onPause() {
		VippieApplication.getSipManager().removeListener(serviceListener);
		VippieApplication.getSipManager().removeListener(registrationListener);
		super.onPause();
	}

	/** The SIP service stopped, and the account with it. */
	void handleSipStopped() {
		onAccountNotRegistered();
	}

	abstract void onAccountRegistered();

	abstract void onAccountNotRegistered();

	/** Each registration response: its status (200 registered), the status before and details. */
	void onRegistrationResult(int status, int previousStatus, String[] info) {
	}
}
