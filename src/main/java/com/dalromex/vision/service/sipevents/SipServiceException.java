package com.dalromex.vision.service.sipevents;

/**
 * A failure of the SIP engine: com.jalvatra.sip.SipServiceException under the service's package.
 */
public class SipServiceException extends com.jalvatra.sip.SipServiceException
{
	/**
	 * Thrown by SipEngine with a message that names the operation that was refused or unavailable.
	 */
	public SipServiceException(String message)
	{
		super(message);
	}

	public SipServiceException(Exception cause)
	{
		super(cause);
	}
}
