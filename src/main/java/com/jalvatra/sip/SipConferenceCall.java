package com.jalvatra.sip;

/**
 * A call made of several calls.
 */
public interface SipConferenceCall extends SipCall
{
	int getCallCount();

	/**
	 * Meant for an index from 0 to getCallCount() - 1.
	 */
	SipCall getCall(int index);
}
