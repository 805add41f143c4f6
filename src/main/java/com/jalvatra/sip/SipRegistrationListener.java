package com.jalvatra.sip;

/**
 * The manager's events as seen by an account: registering, registered or not, the result of each
 * response, and the manager the account belongs to once it is ready.
 */
public interface SipRegistrationListener extends SipManagerListener
{
	void onAccountRegistered();

	void onAccountNotRegistered();

	void onRegistering();

	void onRegistrationResult(int status, int previousStatus, String[] info);

	void onSipCallChanged(AbstractSipManager account);

	@Override
	default void onReady(SipManager manager)
	{
		// The ready manager must be an AbstractSipManager, or this cast throws ClassCastException.
		onSipCallChanged((AbstractSipManager) manager);
	}

	@Override
	default void onOpen()
	{
	}

	@Override
	default void onClose()
	{
		// Closing counts as not registered.
		onAccountNotRegistered();
	}

	@Override
	default void onRegistrationStarted()
	{
		onRegistering();
	}

	@Override
	default void onRegisterResponse(int status, int previousStatus, String[] info)
	{
		onRegistrationResult(status, previousStatus, info);
		// Only 200 counts as registered; 0 and every failure go to onAccountNotRegistered, after
		// onRegistrationResult.
		if (status == 200)
		{
			onAccountRegistered();
		}
		else
		{
			onAccountNotRegistered();
		}
	}
}
