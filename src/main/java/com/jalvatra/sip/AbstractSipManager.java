package com.jalvatra.sip;

import com.jalvatra.util.LogFacade;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP manager: its account and registration state, and its listeners, which it tells when the
 * service is open, ready and closed and when the registration changes. Registration states: 0 not
 * registered, 1 registering, 200 registered, -1 or another SIP status a failure.
 */
public abstract class AbstractSipManager implements SipManager
{
	/**
	 * Registered is 200, the SIP success status; other values are in the class comment.
	 */
	public static final int						REGISTERING			= 1;

	private final List<SipManagerListener>		listeners			= new CopyOnWriteArrayList<SipManagerListener>();
	private final SipConfig						config				= new SipConfig(this);
	private SipAccount							account;
	private int									registrationState;
	private boolean								enabled;
	private boolean								ready;
	/**
	 * True by default, so reset registers the last account again unless turned off.
	 */
	private boolean								registerOnReset		= true;

	public abstract void open(boolean registerPossible);

	public abstract boolean isStarted();

	public abstract CallsService getCallsManager();

	public abstract StateService getStateManager();

	public abstract AudioService getAudioManager();

	public abstract MessagesService getMessagesManager();

	public abstract SiplinkMessagesService getSiplinkMessagesManager();

	public abstract MwiService getMwiManager();

	public abstract SipPresenceService getPresenceService();

	// The app's own stores; its manager gives their types.

	public abstract Object getServersManager();

	public abstract Object getContactStore();

	public abstract Object getAvatarManager();

	public abstract Object getAttachmentUtils();

	public final CallsService getCallManager()
	{
		return getCallsManager();
	}

	@Override
	public final SipConfig getConfig()
	{
		return config;
	}

	public final SipConfig getSettingsManager()
	{
		return config;
	}

	public final SipConfig getCodecs()
	{
		return config;
	}

	public void close()
	{
		// With enabled false, startRegistration does nothing until enable(true) is called.
		ready = false;
		enabled = false;
	}

	/**
	 * Keeps the account and marks the registration as sent; the subclass hands it to the stack.
	 */
	public void register(SipAccount account) throws RegistrationException
	{
		this.account = account;
		// Set before the listeners are told, so isRegistering holds during their callbacks and
		// startRegistration sends no second request.
		registrationState = REGISTERING;
		for (SipManagerListener listener : listeners)
		{
			listener.onRegistrationStarted();
		}
	}

	/**
	 * Forgets the account, so it is not registered again on its own.
	 */
	public void unregister() throws RegistrationException
	{
		account = null;
	}

	public final SipAccount getAccount()
	{
		return account;
	}

	/**
	 * Unregisters, tells the listeners the state was reset and, unless told not to, registers the
	 * same account again.
	 */
	public final void reset()
	{
		// Taken before unregister, because unregister clears the account.
		SipAccount last = account;
		try
		{
			unregister();
		} catch (RegistrationException e)
		{
			LogFacade.warn("SipManager reset unregister error: " + e);
		}
		for (SipManagerListener listener : listeners)
		{
			listener.onStateReset();
		}
		// A null account means nothing was registered, so nothing is registered again.
		if (registerOnReset && last != null)
		{
			try
			{
				register(last);
			} catch (RegistrationException e)
			{
				LogFacade.warn("SipManager reset register error: " + e);
			}
		}
	}

	public final void setRegisterOnReset(boolean registerOnReset)
	{
		this.registerOnReset = registerOnReset;
	}

	public final void enable(boolean enabled)
	{
		this.enabled = enabled;
	}

	public final void addListener(SipManagerListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public final void removeListener(SipManagerListener listener)
	{
		listeners.remove(listener);
	}

	protected void onOpen()
	{
		for (SipManagerListener listener : listeners)
		{
			listener.onOpen();
		}
	}

	public final void onClose()
	{
		for (SipManagerListener listener : listeners)
		{
			listener.onClose();
		}
	}

	/**
	 * The service is bound: the manager is ready.
	 */
	public final void onServiceReady()
	{
		ready = true;
		for (SipManagerListener listener : listeners)
		{
			listener.onReady(this);
		}
	}

	/**
	 * The service went away, and the registration with it.
	 */
	public final void clearService()
	{
		ready = false;
		// State 0 reaches the listeners as a registration response, with the state before it.
		setRegistrationState(0);
	}

	/**
	 * Registers the kept account again when the service came back while it was not registered.
	 */
	public final void startRegistration()
	{
		// Skipped while registered or registering, so a returning service never sends two
		// requests.
		if (account != null && enabled && !isRegistered() && !isRegistering())
		{
			try
			{
				register(account);
			} catch (RegistrationException e)
			{
				LogFacade.warn("SipManager registration error: " + e);
			}
		}
	}

	public final void notifyStateChanged()
	{
		for (SipManagerListener listener : listeners)
		{
			listener.onStateChanged();
		}
	}

	/**
	 * Package-private: only the calls manager reports incoming calls.
	 */
	final void notifyIncomingCall(SipCall call)
	{
		for (SipManagerListener listener : listeners)
		{
			listener.onIncomingCall(call);
		}
	}

	public final void setRegistrationState(int state)
	{
		setRegistrationState(state, null);
	}

	/**
	 * Keeps the state the stack reported and tells it with the one before.
	 */
	public final void setRegistrationState(int state, String[] info)
	{
		// Read before the overwrite, so listeners see the change, for example 1 then 200.
		int previous = registrationState;
		registrationState = state;
		LogFacade.debug(String.format("SipManager registration state: %d (was %d)", state, previous));
		for (SipManagerListener listener : listeners)
		{
			listener.onRegisterResponse(state, previous, info);
		}
	}

	public final boolean isReady()
	{
		return ready;
	}

	public final boolean isRegistered()
	{
		return registrationState == 200;
	}

	public final boolean isRegistering()
	{
		return registrationState == REGISTERING;
	}

	public final boolean isRegistrationRequired()
	{
		// A failure state such as -1 or a 4xx status also counts as needing registration.
		return !isRegistered() && !isRegistering();
	}
}
