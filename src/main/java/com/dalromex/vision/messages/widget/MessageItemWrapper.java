package com.dalromex.vision.messages.widget;

import com.dalromex.vision.messages.MessageHtmlFormatter;
import com.dalromex.vision.messages.TildeEscaper;
import com.jalvatra.messages.Message2;

/**
 * Wrapper class which used to store formatted message text for caching purposes.
 */
public final class MessageItemWrapper {

	/** Message object */
	private Message2 messageData;

	/** Formatted message text */
	private String displayText;

	/**
	 * The formatted text is computed lazily, so constructing a wrapper costs nothing until it is
	 * displayed.
	 */
	public MessageItemWrapper(Message2 message) {
		this.messageData = message;
	}

	/**
	 * Return underlying message data object.
	 * 
	 * @return message.
	 */
	public Message2 getMessageData() {
		return messageData;
	}

	/**
	 * Get message body formatted to HTML representation.
	 * 
	 * @return formatted text of message body
	 */
	public String getDisplayText() {
		// Caches the result; later changes to the message body are not reflected once the text has
		// been built.
		if (displayText == null) {
			displayText = MessageHtmlFormatter
					.formatMessage(TildeEscaper
							.unescape(messageData.getBody()));
		}
		return displayText;
	}
}
