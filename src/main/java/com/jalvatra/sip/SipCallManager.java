package com.jalvatra.sip;

/**
 * What the call list does: the call operations and placing a new call.
 */
public interface SipCallManager extends CallManager
{
	/**
	 * video asks for a video call; a call that cannot be placed throws CallException.
	 */
	void makeCall(SipUri uri, boolean video) throws CallException;
}
