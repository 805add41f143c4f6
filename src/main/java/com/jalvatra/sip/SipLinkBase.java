package com.jalvatra.sip;

import com.jalvatra.util.LogFacade;

/**
 * Follows the manager's registration and, once the account is registered, lets the subclass fetch
 * what the server kept for it: the SMS that came while it was offline and the voicemail list. Both
 * are asked of the server's message service ("950msg", the voicemail number), which answers with
 * SIP messages.
 */
public abstract class SipLinkBase implements SiplinkMessagesService
{
	private static final String	SERVICE_USER	= "950msg";

	private AbstractSipManager	manager;
	private final SipStateListener	registrationListener	= new SipStateListener()
	{
		@Override
		public void onInitialized()
		{
		}

		@Override
		public void onIncomingCall(SipCall call)
		{
		}

		@Override
		public void onStarted()
		{
		}

		@Override
		public void onStopped()
		{
		}

		@Override
		public void onRegistrationStateChanged(int status, int previousStatus, String[] info)
		{
			// Only the step into 200 reports: a 200 after a 200 does not fetch again, and nothing
			// is reported once the session stopped and manager is null.
			if (status == 200 && previousStatus != 200 && manager != null)
			{
				onRegistrationOk(new SipRegistration(manager.getAccount(), status));
			}
		}
	};

	public final void open(AbstractSipManager manager)
	{
		onSessionStart(manager);
	}

	protected void onSessionStart(AbstractSipManager manager)
	{
		this.manager = manager;
		manager.addListener(registrationListener);
	}

	/**
	 * Does nothing without a session; clearing manager makes later registration events and
	 * markVoicemailUnheard see none.
	 */
	protected void onSessionStop()
	{
		if (manager != null)
		{
			manager.removeListener(registrationListener);
			manager = null;
		}
	}

	protected void onRegistrationOk(SipRegistration registration)
	{
	}

	protected final void fetchOfflineSms()
	{
		request("GET SMS");
	}

	protected final void fetchVoicemailMessages()
	{
		request("GET VOICEMAIL");
	}

	/**
	 * Tells the server's message service that the voicemail message was listened to.
	 */
	@Override
	public void markVoicemailUnheard(int messageId) throws SipServiceException
	{
		// Without a session there is no manager to send through.
		if (manager == null)
		{
			throw new SipServiceException("SIP session not started");
		}
		request("HEARD VOICEMAIL " + messageId);
	}

	private void request(String command)
	{
		SipAccount account = manager.getAccount();
		// The service address is SERVICE_USER at the account's realm; without an account the host
		// stays empty.
		SipUri service = SipUri.create(SERVICE_USER, account != null ? account.realm : "", null, "");
		// Only whether the message was handed over is logged; the server's answer comes back as a
		// SIP message.
		boolean sent = manager.getMessagesManager().sendTextMessage("text/plain", command, service);
		LogFacade.debug("SipLink " + command + " sent: " + sent);
	}
}
