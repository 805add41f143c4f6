/*
 * Stores XMPP messages in the "xmpp_messages" table as type 1.
 */
package com.dalromex.vision.messages;

public final class XmppMessageRepository extends MessageRepository {

	@Override
	protected final String getTableName() {
		return "xmpp_messages";
	}

	@Override
	protected final int getMessageType() {
		return 1;
	}

	@Override
	protected final String getPrefix() {
		// Addresses are matched both with and without the "xmpp:" prefix.
		return "xmpp";
	}
}
