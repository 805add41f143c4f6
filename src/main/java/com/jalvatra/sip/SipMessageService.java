/*
 * Routes one received SIP message to the messages service the given manager holds, or logs and
 * drops it.
 */
package com.jalvatra.sip;

import com.jalvatra.util.LogFacade;

/**
 * Hands a received SIP message to the manager's messages service.
 */
public final class SipMessageService
{
	private SipMessageService()
	{
	}

	public static void dispatch(AbstractSipManager manager, SipMessage message)
	{
		MessagesService service = manager.getMessagesManager();
		// A null service fails this instanceof test, so it takes the warning branch instead of
		// throwing.
		if (service instanceof SipMessageBase)
		{
			((SipMessageBase) service).handleIncomingMessage(message);
		}
		else
		{
			LogFacade.warn("SipMessageService: no messages service for " + message);
		}
	}
}
