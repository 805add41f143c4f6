package com.jalvatra.sip;

/**
 * The account could not be registered or unregistered.
 */
public class RegistrationException extends SipException
{
	/**
	 * Always wraps the failure that stopped the registration.
	 */
	public RegistrationException(Exception cause)
	{
		super(cause);
	}
}
