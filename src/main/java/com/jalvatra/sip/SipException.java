package com.jalvatra.sip;

/**
 * Failure reported by the SIP layer: the manager, its calls or the SIP service behind them.
 */
public class SipException extends Exception
{
	public SipException(String message)
	{
		super(message);
	}

	/**
	 * Wraps a lower failure, which getCause returns.
	 */
	public SipException(Exception cause)
	{
		super(cause);
	}
}
