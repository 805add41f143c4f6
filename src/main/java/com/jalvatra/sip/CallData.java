package com.jalvatra.sip;

/**
 * What the calling screens show of a call.
 */
public interface CallData
{
	/**
	 * The party on the other end of the call, named as dialed or as received.
	 */
	SipUri getRemoteParty();
}
