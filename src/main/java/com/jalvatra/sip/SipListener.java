package com.jalvatra.sip;

/**
 * The manager's events reduced to started, stopped, state changed and state reset; an implementer
 * takes the ones it needs.
 */
public interface SipListener extends SipManagerListener
{
	default void onStarted()
	{
	}

	default void onStopped()
	{
	}

	@Override
	default void onStateChanged()
	{
	}

	@Override
	default void onStateReset()
	{
	}

	@Override
	default void onReady(SipManager manager)
	{
	}

	@Override
	default void onOpen()
	{
		// Open and close become onStarted and onStopped; every registration response becomes
		// onStateChanged, whatever its status.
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
		onStateChanged();
	}
}
