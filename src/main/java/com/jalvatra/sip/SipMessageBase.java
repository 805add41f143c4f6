package com.jalvatra.sip;

import com.dalromex.vision.sip.MessageListener;
import com.jalvatra.util.LogFacade;

/**
 * The messages service of the SIP manager: sends messages through the manager's link and takes in
 * the received ones. The subclass keeps the message listeners and does the sending.
 */
public abstract class SipMessageBase implements MessagesService
{
	private AbstractSipManager link;

	public abstract void addListener(MessageListener listener);

	public abstract void removeListener(MessageListener listener);

	/**
	 * The sent message is logged; the stack reports its delivery later.
	 */
	public boolean sendMessage(SipMessage message, String callId)
	{
		LogFacade.debug("SipMessageBase sent " + message + " callId: " + callId);
		// Returns true without sending anything; a subclass that sends overrides this.
		return true;
	}

	public final void open(AbstractSipManager manager)
	{
		// getLink returns null until open has run.
		this.link = manager;
	}

	/**
	 * The manager the messages go through; its account is the sender.
	 */
	public final AbstractSipManager getLink()
	{
		return link;
	}

	/**
	 * Reached through SipMessageService.dispatch; the base only logs the message.
	 */
	protected void handleIncomingMessage(SipMessage message)
	{
		LogFacade.debug("SipMessageBase received " + message);
	}

	/**
	 * The base only logs the failure; the message is not sent again.
	 */
	protected void onMessageFailed(SipMessage message, String callId)
	{
		LogFacade.warn("SipMessageBase failed " + message + " callId: " + callId);
	}

	protected void onCallStateChanged(SipCall call)
	{
	}

	protected void onSessionReset()
	{
	}
}
