package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.voicemail.MainVoicemailActivity;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipMessageService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

public class SipMessagesManager$MessagesReceiver extends BroadcastReceiver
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
			MainVoicemailActivity.mergeMessagesFromXml(body);
		}
		if ("com.dalromex.vision.MESSAGE_SEND_STATUS".equals(action))
		{
			String to = i.getStringExtra("EXTRA_MESSAGE_TO");
			String confId = i.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID");
			int status = i.getIntExtra("EXTRA_STATUS", -1);

			MessageStore store = VippieApplication.getMessagesManager();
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
			if(!"".equals(xmlInfo))
			{
				VippieApplication.getSipManager().getMessagesManager().notifyListeners(from, xmlInfo);
			}
		}
	}

}
