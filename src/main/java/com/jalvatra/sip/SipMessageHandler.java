package com.jalvatra.sip;

/**
 * Connection and message events of the messages and presence services. Each event has several
 * names, one per kind of listener: connected (state changed, roster changed, registered),
 * disconnected (list changed, roster reset, unregistered) and a message from an address (message,
 * presence changed, incoming call). The services call onConnected, onDisconnected and
 * onMessageReceived, which pass the event on under the other names.
 */
public interface SipMessageHandler
{
	default void onConnected()
	{
		// The order is fixed: state, roster, then registered; a listener overriding several sees
		// them in this order.
		onStateChanged();
		onRosterChanged();
		onRegistered();
	}

	default void onDisconnected()
	{
		onListChanged();
		onRosterReset();
		onUnregistered();
	}

	/**
	 * One message reaches all three names; a listener overriding more than one of them handles it
	 * more than once.
	 */
	default void onMessageReceived(SipUri from, String message)
	{
		onMessage(from, message);
		onPresenceChanged(from, message);
		onIncomingCall(from, message);
	}

	default void onStateChanged()
	{
	}

	default void onRosterChanged()
	{
	}

	default void onRegistered()
	{
	}

	default void onListChanged()
	{
	}

	default void onRosterReset()
	{
	}

	default void onUnregistered()
	{
	}

	default void onMessage(SipUri from, String message)
	{
	}

	default void onPresenceChanged(SipUri from, String message)
	{
	}

	default void onIncomingCall(SipUri from, String message)
	{
	}
}
