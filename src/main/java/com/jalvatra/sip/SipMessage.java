package com.jalvatra.sip;

import java.util.Date;

/**
 * A SIP MESSAGE: content type and body, the peer (the sender of an incoming message, the
 * recipient of an outgoing one) and the message id, which may be null.
 */
public class SipMessage
{
	private final String	contentType;
	private final SipUri	peer;
	private final String	messageId;
	private final String	body;
	/**
	 * Stamped when this object is built, not taken from the message itself.
	 */
	private final Date		date	= new Date();

	public SipMessage(String contentType, SipUri peer, String messageId, String body)
	{
		this.contentType = contentType;
		this.peer = peer;
		this.messageId = messageId;
		this.body = body;
	}

	public final String getContentType()
	{
		return contentType;
	}

	/**
	 * Returns the peer, which for an incoming message is the sender.
	 */
	public final SipUri getRecipient()
	{
		return peer;
	}

	public final String getMessageId()
	{
		return messageId;
	}

	public final String getBody()
	{
		return body;
	}

	/**
	 * When the message was made or received.
	 */
	public final Date getDate()
	{
		return date;
	}

	@Override
	public String toString()
	{
		// The body is left out of this text.
		return String.format("SipMessage %s peer: %s id: %s", contentType, peer, messageId);
	}
}
