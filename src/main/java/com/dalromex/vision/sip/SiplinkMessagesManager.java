/*
 * Link handler that fetches offline SMS and voicemail once per session, on the first successful
 * registration. The flag is set after any attempt, even a failed one, so later registrations in
 * the same session skip the fetch; only ending the session clears it.
 */
package com.dalromex.vision.sip;

import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.SipLinkBase;
import com.jalvatra.sip.SipRegistration;
import com.jalvatra.util.LogFacade;

public final class SiplinkMessagesManager extends SipLinkBase
{
	private boolean	messagesFetched;

	@Override
	protected final void onSessionStart(AbstractSipManager call)
	{
		super.onSessionStart(call);
	}

	@Override
	protected final void onSessionStop()
	{
		messagesFetched = false;
		super.onSessionStop();
	}

	@Override
	protected final void onRegistrationOk(SipRegistration registration)
	{
		if (!messagesFetched)
		{
			// Each fetch has its own try, so the voicemail fetch still runs when the SMS fetch
			// fails.
			try
			{
				LogFacade.debug("SiplinkManager: call get offline sms messages");
				fetchOfflineSms();
			} catch (Exception e)
			{
				LogFacade.error(e);
			}

			try
			{
				LogFacade.debug("SiplinkManager: call get voicemail messages");
				fetchVoicemailMessages();
			} catch (Exception e)
			{
				LogFacade.error(e);
			}
		}
		
		messagesFetched = true;

		super.onRegistrationOk(registration);
	}
}
