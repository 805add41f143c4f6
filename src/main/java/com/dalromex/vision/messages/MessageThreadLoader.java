/*
 * Background thread that loads the messages for one type and address, looks up the contact by that
 * address, and stores both on the activity. It then sends message 0 to the activity's uiHandler
 * and marks the messages read.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.VippieApplication;

final class MessageThreadLoader extends Thread {
	
	final MessagesActivity activity;
	final int type;
	final String address;
	
	MessageThreadLoader(MessagesActivity activity, int type, String address) {
		this.activity = activity;
		// The stored type is the type passed in.
		this.type = type;
		this.address = address;
	}
	
	@Override
	public final void run() {
		this.activity.messageList = this.activity.messageService.getMessagesForAddress(type, address);
		this.activity.contactInfo = VippieApplication.getContactCache().findContactByName(address, true);
		// Both fields are assigned before the UI signal is queued.
		this.activity.uiHandler.sendEmptyMessage(0);
		// This runs on the loader thread, after the signal has already been sent.
		activity.markMessagesRead();
	}
}
