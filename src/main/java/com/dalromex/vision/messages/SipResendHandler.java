/*
 * Resends a stored message over SIP once the activity's address passes MessageAddressUtil's check.
 * resend keeps the message for the insertText callback and first sets a non-empty chat id as the
 * activity's loginName. insertText unescapes the body, prefixes the tagged-id wrapper and sends
 * only while SIP is registered. On success the message is marked sent, given the current time,
 * saved, and the list is refreshed.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.LogFacade;

import java.util.Calendar;

final class SipResendHandler implements MessageInputListener {
	
	private Message2 message;
	final MessagesActivity activity;
	private final MessageAddressUtil resolver;
	
	SipResendHandler(MessagesActivity activity) {
		this.activity = activity;
		resolver = new MessageAddressUtil();
	}

	public final synchronized void resend(Message2 message) {
		this.message = message;
		final String chatId = this.message.getChatId();		
		// An empty chat id leaves loginName as it was.
		if(!"".equals(chatId)) {
			activity.loginName = chatId;
		}
		MessageAddressUtil.routeAddress(activity.addScheme(activity.address), this);
	}

	@Override
	public final void insertText(String address) {
		String msg = message.getBody();
		msg = TildeEscaper.unescape(msg);
		String confirmationId = message.getConfirmationId();
		boolean isSent = false;
		String taggedBody = Message2.wrapWithId(message.getTaggedId());
		msg = taggedBody + msg;
		if(VippieApplication.getSipManager().isRegistered()) {
			LogFacade.verbose(String.format("Resending SIP message %s", msg));
			isSent = activity.sendTextMessage(msg, confirmationId);
			LogFacade.verbose(String.format("SIP message resent: %b", isSent));
		}
		// When SIP is not registered or the send fails, the message is neither redated nor saved.
		if(isSent) {
			message.setSent(true);					
			message.setDate(Calendar.getInstance().getTime());
			activity.messageService.saveMessage(message);
			activity.refreshMessages();
		}
	}
	
	@Override
	public final void deleteText(String address) {
		LogFacade.error("MessagesActivity - unresolved address: " + address);
	}
}
