package com.jalvatra.sip;

/**
 * Told the list of calls and the active call (null when none) each time a call changes.
 */
public abstract class CallStateListener
{
	/**
	 * Runs on the thread that changed the calls; the default does nothing.
	 */
	protected void onCallsChanged(SipCall[] calls, SipCall active)
	{
	}
}
