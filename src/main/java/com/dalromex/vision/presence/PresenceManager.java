package com.dalromex.vision.presence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dalromex.vision.sip.SipManager;
import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.sip.MessagesService;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the presence of each address the SIP stack reports (the SIP_PRESENCE broadcasts of the
 * SIP service), by user, and tells the presence listeners of each change and of the account
 * coming online or going offline.
 */
public final class PresenceManager implements SipPresenceService
{
	private final Context									context;
	/**
	 * Statuses are keyed by the user part only, so the same user at two hosts shares one status.
	 */
	private final Map<String, PresenceStatus>				presence	= new ConcurrentHashMap<String, PresenceStatus>();
	/**
	 * Copy-on-write lets the listeners be walked while others are added or removed. Each walk sees
	 * the list as it was when the walk began.
	 */
	private final CopyOnWriteArrayList<SipMessageHandler>	listeners	= new CopyOnWriteArrayList<SipMessageHandler>();
	private final BroadcastReceiver							receiver	= new PresenceReceiver(this);
	private MessagesService									messages;
	private boolean											started;

	public PresenceManager(Context context)
	{
		this.context = context;
	}

	/**
	 * The last status of the address's user; unknown when none came.
	 */
	@Override
	public final PresenceStatus getPresence(SipUri uri)
	{
		// A null address or user gives UNKNOWN, not null, so callers always get a status.
		PresenceStatus status = uri != null && uri.getUser() != null ? presence.get(uri.getUser()) : null;
		return status != null ? status : new PresenceStatus(PresenceStatus.UNKNOWN, "");
	}

	/**
	 * Publishes the account's note through the SIP service.
	 */
	@Override
	public final void publish(String note)
	{
		try
		{
			// Any failure here is only logged; the note may simply not be published.
			SipManager.getService().showStatus(note);
		} catch (Exception e)
		{
			LogFacade.warn("PresenceManager publish error: " + e);
		}
	}

	@Override
	public final void setMessagesManager(MessagesService messages)
	{
		this.messages = messages;
	}

	@Override
	public final synchronized void start()
	{
		// start and stop are synchronized, so the receiver is registered at most once.
		if (!started)
		{
			PrivateReceivers.register(context, receiver, new IntentFilter("com.dalromex.vision.SIP_PRESENCE"));
			started = true;
		}
	}

	@Override
	public final synchronized void stop()
	{
		if (started)
		{
			try
			{
				// The catch covers a receiver that was already unregistered elsewhere.
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e)
			{
				LogFacade.debug("PresenceManager receiver was not registered");
			}
			started = false;
		}
		// This runs even when not started, so every stop tells the listeners they are offline and
		// clears all statuses.
		goOffline();
	}

	@Override
	public final void addPresenceListener(SipMessageHandler listener)
	{
		// A listener added twice is told only once.
		listeners.addIfAbsent(listener);
	}

	@Override
	public final void removePresenceListener(SipMessageHandler listener)
	{
		listeners.remove(listener);
	}

	/**
	 * A status the stack reported for an address.
	 */
	final void update(String address, int statusCode, String note)
	{
		SipUri uri = SipUri.parse(address);
		// An address without a user can't be keyed, so it is dropped and the listeners hear
		// nothing.
		if (uri == null || uri.getUser() == null || uri.getUser().length() == 0)
		{
			LogFacade.warn("PresenceManager ignores presence of " + address);
			return;
		}
		// The status is stored before the listeners run, so getPresence called from a listener
		// already sees it.
		presence.put(uri.getUser(), new PresenceStatus(statusCode, note));
		for (SipMessageHandler listener : listeners)
		{
			// Listeners get the note, not the status code.
			listener.onMessageReceived(uri, note);
		}
	}

	private void goOffline()
	{
		presence.clear();
		for (SipMessageHandler listener : listeners)
		{
			listener.onDisconnected();
		}
	}

	@Override
	public final void onInitialized()
	{
	}

	@Override
	public final void onIncomingCall(SipCall call)
	{
	}

	@Override
	public final void onStarted()
	{
	}

	@Override
	public final void onStopped()
	{
	}

	/**
	 * Registered: the listeners are told the account is online; unregistered after that: the
	 * presence known so far is dropped.
	 */
	@Override
	public final void onRegistrationStateChanged(int status, int previousStatus, String[] info)
	{
		// Only transitions count, so 200 reported twice in a row doesn't announce online again.
		if (status == 200 && previousStatus != 200)
		{
			for (SipMessageHandler listener : listeners)
			{
				listener.onConnected();
			}
		}
		else if (status != 200 && previousStatus == 200)
		{
			goOffline();
		}
	}
}
