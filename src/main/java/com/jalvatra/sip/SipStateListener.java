package com.jalvatra.sip;

/**
 * The manager's events under the names of its state: initialized (ready), started (open),
 * stopped (closed) and registration state changed.
 */
public interface SipStateListener extends SipManagerListener
{
	void onInitialized();

	@Override
	void onIncomingCall(SipCall call);

	void onStarted();

	void onStopped();

	void onRegistrationStateChanged(int status, int previousStatus, String[] info);

	@Override
	default void onReady(SipManager manager)
	{
		onInitialized();
	}

	@Override
	default void onOpen()
	{
		onStarted();
	}

	@Override
	default void onClose()
	{
		onStopped();
	}

	@Override
	default void onRegistrationStarted()
	{
	}

	@Override
	default void onRegisterResponse(int status, int previousStatus, String[] info)
	{
		onRegistrationStateChanged(status, previousStatus, info);
	}
}
