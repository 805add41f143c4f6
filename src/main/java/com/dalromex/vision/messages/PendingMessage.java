/*
 * Pairs a message text and kind with its owning activity. The text stays package-visible and
 * mutable, while the kind is fixed at construction.
 */
package com.dalromex.vision.messages;

final class PendingMessage {
	
	final MessagesActivity activity;
	String text;
	private int kind;
	
	public PendingMessage(MessagesActivity activity, String text, int kind) {
		this.activity = activity;
		this.text = text;
		this.kind = kind;
	}
}
