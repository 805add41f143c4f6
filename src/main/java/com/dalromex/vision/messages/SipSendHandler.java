/*
 * Sends a text over SIP once the activity's address passes MessageAddressUtil's check. sendTo
 * stores its argument in the address field for the insertText callback. insertText passes that
 * value to MessageSender.sendTextMessage, then sends the message's tagged text followed by the
 * same value under the message's confirmation id.
 */
package com.dalromex.vision.messages;

import com.jalvatra.messages.Message2;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class SipSendHandler implements MessageInputListener {
	
	private String address;
	final MessagesActivity activity;
	private final MessageAddressUtil resolver;
	
	SipSendHandler(MessagesActivity activity) {
		this.activity = activity;
		resolver = new MessageAddressUtil();
	}

	public final synchronized void sendTo(String address) {
		this.address = address;
		MessageAddressUtil.routeAddress(activity.addScheme(activity.address), this);
	}
	
	
	@Override
	public final void insertText(String address) {
		final SipUri uri = SipUri.parse(address);				
		final String loginName = activity.getSenderLogin();
		final Message2 message = MessageSender.sendTextMessage(activity.address, this.address, loginName, Message2.wrapWithId(""));
		// A null Message2 skips sending entirely. Exceptions from the send are logged as warnings
		// and not rethrown.
		if(message != null) {
			
			LogFacade.verbose(String.format("Sending message to: %s", address));
			try {
				LogFacade.verbose(String.format("SIP message sent: %b", activity.sendTextMessage(message.getTaggedText() + this.address,
						message.getConfirmationId())));
			} catch (Exception e) {
				LogFacade.warn("Error while sending message: " + e);
			}
		}
	}
	
	@Override
	public final void deleteText(String address) {
		LogFacade.error("MessagesActivity - unresolved address: " + address);
	}
}
