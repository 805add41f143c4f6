package com.jalvatra.sip;

/**
 * The messages service of the SIP manager.
 */
public interface MessagesService
{
	/** Tells the message listeners a message from an address. */
	void notifyListeners(String from, String message);

	/**
	 * The content type is sent as given and must describe the body.
	 */
	boolean sendTextMessage(String contentType, String body, SipUri to);
}
