package com.jalvatra.sip;

/**
 * A call as the calls manager handles it.
 */
public interface Call
{
	/**
	 * BaseCall returns this same address from all of its remote address getters.
	 */
	SipUri getUri();
}
