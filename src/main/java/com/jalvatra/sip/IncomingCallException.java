package com.jalvatra.sip;

/**
 * An incoming call could not be taken into the call list.
 */
public class IncomingCallException extends CallException
{
	/**
	 * Thrown when a call with the same stack id is already listed.
	 */
	public IncomingCallException(String message)
	{
		super(message);
	}
}
