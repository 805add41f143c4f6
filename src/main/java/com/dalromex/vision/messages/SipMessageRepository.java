/*
 * Stores SIP messages in the "messages" table as type 0.
 */
package com.dalromex.vision.messages;

public final class SipMessageRepository extends MessageRepository {

	@Override
	protected final String getTableName() {
		return "messages";
	}

	@Override
	protected final int getMessageType() {
		return 0;
	}

	@Override
	protected final String getPrefix() {
		// Addresses are matched both with and without the "sip:" prefix.
		return "sip";
	}
}
