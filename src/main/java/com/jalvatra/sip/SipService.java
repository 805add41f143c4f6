package com.jalvatra.sip;

/**
 * The account's services on the SIP server.
 */
public interface SipService
{
	/**
	 * Throws when the request cannot be made, e.g. with no session.
	 */
	void markVoicemailUnheard(int messageId) throws SipServiceException;
}
