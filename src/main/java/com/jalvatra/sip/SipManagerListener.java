package com.jalvatra.sip;

/**
 * Events of the SIP manager. SipStateListener, SipRegistrationListener and SipListener extend
 * this with their own names for the same events, so the manager keeps one list and tells each
 * event once.
 */
public interface SipManagerListener
{
	/** The manager is bound to its service and can register and call. */
	void onReady(SipManager manager);

	/** The SIP service started. */
	void onOpen();

	/** The manager closed. */
	void onClose();

	/** A registration was sent. */
	void onRegistrationStarted();

	/** The registration state changed; 200 is registered, 0 unregistered, others a failure. */
	void onRegisterResponse(int status, int previousStatus, String[] info);

	/** The service reported a change; the state may be read again. */
	default void onStateChanged()
	{
	}

	/** The manager dropped its registration to start over. */
	default void onStateReset()
	{
	}

	/** A call came in. */
	default void onIncomingCall(SipCall call)
	{
	}
}
