package com.jalvatra.sip;

/**
 * A call could not be placed, answered or changed.
 */
public class CallException extends SipException
{
	public CallException(String message)
	{
		super(message);
	}

	/**
	 * Wraps a lower failure, such as a SipException from ending a call.
	 */
	public CallException(Exception cause)
	{
		super(cause);
	}
}
