package com.dalromex.vision.messages;

import java.util.Date;

import com.jalvatra.messages.Message2;

public final class DbMessage extends Message2
{

	/**
	 * Constructor
	 * 
	 * @param messageId
	 * @param type
	 * @param address
	 * @param login
	 * @param body
	 * @param date
	 * @param flags
	 * @param attachmentType
	 * @param vippieConfId
	 */
	protected DbMessage(
			final long messageId,
			final int type,
			final String address,
			final String login,
			final String body,
			final Date date,
			final int flags,
			final int attachmentType,
			final String vippieConfId)
	{
		super(messageId, type, address, login, body, date, flags, attachmentType, vippieConfId);
	}

	/**
	 * Id -1 marks a message not yet stored; flags 0 and an empty confirmation id are used for SIP.
	 */
	public static Message2 createSipMessage(final String address,
			final String login,
			final String body,
			final Date date,
			final int attachmentType)
	{
		return new DbMessage(-1, 0, address, login, body, date, 0, attachmentType, "");
	}

	public static Message2 createXmppMessage(final int incoming,
			final String address,
			final String login,
			final String body,
			final Date date,
			final int attachmentType,
			final String archivalId)
	{
		// The type argument is 0 here as well; flag 1 marks the message outgoing unless incoming is set.
		return new DbMessage(-1, 0, address, login, body, date, incoming != 0 ? 0 : 1, attachmentType, archivalId);
	}
}
