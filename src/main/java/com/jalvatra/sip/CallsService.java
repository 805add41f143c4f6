package com.jalvatra.sip;

/**
 * The calls service of the SIP manager: places and schedules calls, keeps the list of calls and
 * tells its listeners of every change.
 */
public interface CallsService extends SipCallManager
{
	/**
	 * The call is listed before dialing. If dialing fails, it leaves the list and the error is
	 * rethrown.
	 */
	void placeCall(SipUri uri, boolean video) throws CallException;

	void hangUp(SipCall call) throws CallException;

	/** Takes a call that is waiting to be picked up (a parked call) into the list. */
	void scheduleCall(BaseCall call) throws CallException;

	/** The listener is told the calls until it has seen one call, then dropped. */
	void scheduleHangUp(CallStateListener listener) throws CallException;

	/** Tells the listeners the current calls again. */
	void refreshCalls();

	void addListener(CallStateListener listener);

	void removeListener(CallStateListener listener);

	/**
	 * A conference replaces its member calls in this array.
	 */
	SipCall[] getCalls();

	SipCall getActiveCall();
}
