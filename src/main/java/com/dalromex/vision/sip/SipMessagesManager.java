/*
 * Sends and receives SIP text messages and passes notices on to registered MessageListeners.
 * Outgoing messages get a proxy host from the account realm when their URI needs one, and then go
 * to the bound SIP service. Incoming messages fall into three kinds: info notices for listeners,
 * delivery confirmations for messages this side sent, and ordinary texts. Ordinary texts are
 * confirmed back to the sender, stored and announced. The nested receiver turns service broadcasts
 * into these inbound paths and into send-status updates.
 */
package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.dalromex.vision.features.voicemail.MainVoicemailActivity;
import com.dalromex.vision.messages.DbMessage;
import com.dalromex.vision.util.ActivityTracker;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipMessageBase;
import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipMessageService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SipMessagesManager extends SipMessageBase implements SipMessageHandler
{
	/**
	 * A copy-on-write set keeps a listener added twice only once. Iteration works on a snapshot,
	 * so listeners may add or remove themselves during a callback.
	 */
	private final CopyOnWriteArraySet	listeners	= new CopyOnWriteArraySet();

	protected SipMessagesManager()
	{

	}

	@Override
	public final void addListener(MessageListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public final void removeListener(MessageListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Callers in this file pass the sender's name as the first argument, which listeners receive
	 * as from.
	 */
	@Override
	public final void notifyListeners(String contentType, String body)
	{
		Iterator iterator = listeners.iterator();

		while(iterator.hasNext())
		{
			MessageListener l = (MessageListener) iterator.next();
			l.onMessage(contentType, body);
		}
	}

	/**
	 * Cuts out the XML document from the '<?xml' prolog through the closing '</info>' tag
	 * inclusive, which is 7 characters past its index. Example: 'X<?xml v?><info>a</info>' gives
	 * '<?xml v?><info>a</info>'. An empty result means nothing was extracted, and parse errors are
	 * logged.
	 */
	public static String parseSipInfo(String body)
	{
		String xmlinfo = "";
		try
		{
			int xmlstart = body.indexOf("<?xml");
			int xmlend = body.indexOf("</info>", xmlstart) + 7;
			if (xmlstart > 0 && xmlend > 0)
			{
				xmlinfo = body.substring(xmlstart, xmlend);
			}

		} catch (Exception e)
		{
			LogFacade.error("SipMessagesManager: error parsing sipinfo: " + body, e);
		}
		return xmlinfo;
	}

	@Override
	public final boolean sendTextMessage(String contentType, String body, SipUri to)
	{
		boolean done = false;
		try
		{
			SipUri destination = to;
			// Example: realm sip.host with local port 5080 gives host sip.host:5080; with the
			// standard SIP port 5060 the port is left off.
			if (to.needsProxy())
			{
				SipAccount account = getLink().getAccount();
				int port = account.localPort;
				String proxy = port == 5060 ? account.realm : account.realm + ":" + port;
				destination = SipUri.withHost(to, proxy);
			}
			// A CRLF is appended to the content type before it goes to the service, and the
			// returned flag is the send result.
			done = SipManager.getService().hasCredentials(contentType + "\r\n", destination.toUriString(), body, null);
			LogFacade.debug("SipMessagesManager message sent: " + done);
		} catch (Exception e)
		{
			LogFacade.error(e);
			done = false;
		}
		return done;
	}

	@Override
	public final boolean sendMessage(SipMessage msg, String callid)
	{
		boolean done = false;
		try
		{
			SipUri destination = msg.getRecipient();
			if (destination.needsProxy())
			{
				SipAccount account = getLink().getAccount();
				int port = account.localPort;
				String proxy = port == 5060 ? account.realm : account.realm + ":" + port;
				destination = SipUri.withHost(destination, proxy);
			}
			done = SipManager.getService().hasCredentialsWithExtra(msg.getBody(), destination.toUriString(), msg.getContentType(), msg.getMessageId(), callid);

			LogFacade.debug("SipMessagesManager message sent: " + done);
			// Short-circuit: the base sendMessage runs only when the service accepted the message,
			// and both must succeed for true.
			return done && super.sendMessage(msg, callid);
		} catch (Exception e)
		{
			LogFacade.error(e);
			return false;
		}
	}

	@Override
	public final void onRegistered()
	{
	}

	@Override
	public final void onUnregistered()
	{
	}

	@Override
	public final void onIncomingCall(SipUri who, String callid)
	{
	}

	@Override
	protected final void handleIncomingMessage(SipMessage msg)
	{
		// Content types starting with info/ skip storage, confirmation and notification entirely.
		if (msg.getContentType() != null && msg.getContentType().startsWith("info/"))
		{
			// a notice such as typing goes to the listeners, as a SIP INFO does
			notifyListeners(msg.getRecipient().getDisplayName(), msg.getBody());
			return;
		}
		MessageStore store = VippieApplication.getMessagesManager();
		String body = msg.getBody();
		// A body carrying ~[CONF:id] is a delivery receipt. Example: 'hi~[CONF:42]' gives id 42,
		// which is confirmed as delivered, and nothing is stored. A marker with no closing bracket
		// is treated as an ordinary message.
		int confstart = body.indexOf("~[CONF:");
		int confend = -1;
		String messageIdToConfirm = "";
		if (confstart != -1)
		{
			confend = body.indexOf("]", confstart);
		}

		if (confstart != -1 && confend != -1)
		{
			messageIdToConfirm = body.substring(confstart + "~[CONF:".length(), confend);
		}
		if (!"".equals(messageIdToConfirm))
		{
			LogFacade.info("Sip messages manager: confirming outgoing sms: " + body);
			store.confirmDelivery(messageIdToConfirm);
			return;
		}
		// A non-empty embedded id asks for a receipt. One is sent back as ~[CONF:id] to the
		// sender's number, on the server resolved for that number, with call id -1.
		String confirmedId = Message2.extractId(body);
		if (!"".equals(confirmedId))
		{
			String confirmMove = String.format("~[CONF:%s]", confirmedId);
			String num = msg.getRecipient().getNumber();
			if (!"".equals(num))
			{
				SipUri rcp = SipUri.of(num, SipServersManager.resolveServer(num), "", "");
				SipMessage confMsg = new SipMessage("text/plain", rcp, null, confirmMove);
				LogFacade.info("Sip messages manager: confirming incoming sms for: " + rcp.toDisplayString());
				sendMessage(confMsg, "-1");
			}
			else
				LogFacade.error("Sip messages manager: problem confirming incoming sms for: " + msg.getRecipient());

		}
		// The id is stripped whether or not a receipt went out, so the stored text never contains
		// it.
		body = Message2.stripId(body);
		// Messages whose sender has no display name are neither stored nor announced, but they
		// still reach the base handler.
		if (msg.getRecipient().getDisplayName() != null)
		{
			store.getOrCreateMessage(DbMessage.createSipMessage(msg.getRecipient().getDisplayName(), msg.getRecipient().getNumber(), body, msg.getDate(), AttachmentUtils.getAttachmentType(body)), false);
			ArrayList al = VippieApplication.getPendingNumbers();
			// When the message id is already in the pending list, the message is still passed to
			// getOrCreateMessage. The pending entry is then dropped and no alert or sound follows.
			if (al!= null && al.contains(msg.getMessageId()))
			{
				LogFacade.info("SipMessagesManager: Message already recieved, ignoring.");
				VippieApplication.removePendingNumber(msg.getMessageId());
			}
			else
			{
				ActivityTracker.notifyMessage(VippieApplication.getAppContext(), msg.getRecipient().getDisplayName(), body, msg.getRecipient().getNumber());
				getLink().getAudioManager().playSmsRingtone();
			}
		}
		super.handleIncomingMessage(msg);
	}

	@Override
	protected final void onMessageFailed(SipMessage msg, String callid)
	{
		super.onMessageFailed(msg, callid);
	}

	@Override
	protected final void onCallStateChanged(SipCall call)
	{
		super.onCallStateChanged(call);
	}

	@Override
	protected final void onSessionReset()
	{
		super.onSessionReset();
	}

	/**
	 * Handles three service broadcast actions, each checked independently by its action string;
	 * other actions are ignored.
	 */
	public static class MessagesReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context c, Intent i)
		{
			String action = i.getAction();

			if ("com.dalromex.vision.MESSAGE_RECEIVED".equals(action))
			{
				String sender = i.getStringExtra("EXTRA_MESSAGE_FROM");
				String contenttype = i.getStringExtra("EXTRA_CONTENT_TYPE");
				String body = i.getStringExtra("EXTRA_MESSAGE_BODY");
				String msgid = i.getStringExtra("EXTRA_MESSAGE_ID");

				LogFacade.info("Message Received: form=" + sender + " content-type: " + contenttype + " body: " + body + " messageId=" + msgid);
				VippieApplication.getSipManager();
				SipUri from = SipUri.parse(sender);
				if (from.getDisplayName() == null && !"".equals(from.getNumber()))
				{
					// the sender's display name is its number, which names the thread
					from = SipUri.create(from.getUser(), from.getHost(), from.getNumber(), from.getParams());
				}
				SipMessage msg = new SipMessage(contenttype, from, msgid, body);
				SipMessageService.dispatch(VippieApplication.getSipManager(), msg);
				// Every received body is also offered to the voicemail XML merge, whatever its
				// content type.
				MainVoicemailActivity.mergeMessagesFromXml(body);
			}
			if ("com.dalromex.vision.MESSAGE_SEND_STATUS".equals(action))
			{
				String to = i.getStringExtra("EXTRA_MESSAGE_TO");
				String confId = i.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID");
				int status = i.getIntExtra("EXTRA_STATUS", -1);

				MessageStore store = VippieApplication.getMessagesManager();
				// SIP 2xx status codes count as sent. Anything else fails the message, including
				// the -1 default when the extra is missing.
				if (status >= 200 && status < 300)
				{
					store.setMessageSent(confId, true);
					LogFacade.debug("Sip Messages confirm: " + to);
				}
				else
				{
					store.setMessageSent(confId, false);
					LogFacade.debug("Sip Messages not confirm: " + to);
				}
			}

			if("com.dalromex.vision.SIP_INFO_MSG".equals(action))
			{
				String body = i.getStringExtra("EXTRA_SIP_INFO_BODY");
				String from = "";
				// The sender is the text between 'From: "' and the next quote. Example: 'From:
				// "Desk" <sip:1@h>' gives Desk; without that header it stays empty.
				int fromIndex = body.indexOf("From: \"");
				if (fromIndex >= 0)
				{
					int startIndex = fromIndex + "From: \"".length();
					int endIndex = body.indexOf("\"", startIndex);
					if (endIndex >= 0)
					{
						from = body.substring(startIndex, endIndex);
					}
				}
				String xmlInfo = SipMessagesManager.parseSipInfo(body);
				// Listeners hear nothing when no XML info document was found.
				if(!"".equals(xmlInfo))
				{
					VippieApplication.getSipManager().getMessagesManager().notifyListeners(from, xmlInfo);
				}
			}
		}

	}
}
