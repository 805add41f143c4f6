package com.jalvatra.sip;

/**
 * Failure inside the SIP service or its engine. The service's own
 * com.dalromex.vision.service.sipevents.SipServiceException is this class under its package name.
 */
public class SipServiceException extends SipException
{
	public SipServiceException(String message)
	{
		super(message);
	}

	/**
	 * The engine's failure is kept as the cause.
	 */
	public SipServiceException(Exception cause)
	{
		super(cause);
	}
}
