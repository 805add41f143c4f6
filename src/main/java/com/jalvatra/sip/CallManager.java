package com.jalvatra.sip;

/**
 * What the in-call screen does with a call.
 */
public interface CallManager
{
	void answer(SipCall call, boolean video) throws CallException;

	void hangup(SipCall call) throws CallException;

	void setHold(SipCall call, boolean hold) throws CallException;

	void transfer(SipCall call, SipUri target) throws CallException;

	void enableVideo(SipCall call) throws CallException;

	/** Joins the active calls into a conference. */
	SipConferenceCall startConference() throws CallException;

	/**
	 * Hangs up each call of the conference in turn; the stack then reports each one ended, which
	 * removes it.
	 */
	void endConference(SipConferenceCall conference) throws CallException;
}
