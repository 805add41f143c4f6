/*
 * Forwards SIP connect and disconnect events to the activity's updatePresence, so presence is
 * refreshed on either change. Incoming SIP messages are ignored here.
 */
package com.dalromex.vision.messages;

import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;

final class SipStateListener implements SipMessageHandler {
	
	final MessagesActivity activity;
	
	SipStateListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDisconnected() {
		activity.updatePresence();
	}
	
	@Override
	public final void onConnected() {
		activity.updatePresence();
	}

	@Override
	public final void onMessageReceived(SipUri uri, String message) {
	}
}
