/*
 * Receives SIP callbacks for the calls-log screen. For state and list changes it posts a runnable
 * to the activity's handler, so the adapter refresh runs on the handler's thread rather than the
 * caller's. Incoming messages are ignored.
 */
package com.dalromex.vision.callslog;

import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;

final class CallsLogListener implements SipMessageHandler {

	final CallsLogActivity activity;

	CallsLogListener(CallsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChanged() {
		activity.handler.post(new CallsLogRefreshRunnable(this));
	}

	@Override
	public final void onMessageReceived(SipUri from, String message) {
		// messages are not handled here
	}

	@Override
	public final void onListChanged() {
		activity.handler.post(new CallsLogListRefreshRunnable(this));
	}

}
