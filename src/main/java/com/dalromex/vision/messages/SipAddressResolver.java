/*
 * Checks the activity's address, with its scheme added, against MessageAddressUtil's pattern. A
 * match loads messages for the schemed address using the requested send-via-SIP flag; a mismatch
 * only logs an error.
 */
package com.dalromex.vision.messages;

import com.jalvatra.util.LogFacade;

final class SipAddressResolver implements MessageInputListener {
	
	private boolean sendViaSip;
	final MessagesActivity activity;
	private final MessageAddressUtil resolver;
	
	SipAddressResolver(MessagesActivity activity) {
		this.activity = activity;
		resolver = new MessageAddressUtil();
	}

	public final synchronized void resolve(boolean sendViaSip) {
		// The flag is stored before routing because insertText, called synchronously from
		// routeAddress, reads it. Synchronized keeps concurrent resolves from mixing flags.
		this.sendViaSip = sendViaSip;		
		MessageAddressUtil.routeAddress(activity.addScheme(activity.address), this);
	}

	@Override
	public final void insertText(String address) {		
		LogFacade.debug("Handle as sip address");
		activity.loadMessages(address, sendViaSip);
	}
	
	@Override
	public final void deleteText(String address) {
		LogFacade.error("MessagesActivity - unresolved address: " + address);
	}
}
