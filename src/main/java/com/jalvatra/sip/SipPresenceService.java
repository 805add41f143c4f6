package com.jalvatra.sip;

/**
 * Presence of the addresses the account follows, and the account's own published note.
 */
public interface SipPresenceService extends SipStateListener
{
	PresenceStatus getPresence(SipUri uri);

	/**
	 * Both aliases go to getPresence, so an implementer writes only that.
	 */
	default PresenceStatus getPresenceStatus(SipUri uri)
	{
		return getPresence(uri);
	}

	default PresenceStatus getStatus(SipUri uri)
	{
		return getPresence(uri);
	}

	void publish(String note);

	void setMessagesManager(MessagesService messages);

	void start();

	void stop();

	void addPresenceListener(SipMessageHandler listener);

	void removePresenceListener(SipMessageHandler listener);
}
