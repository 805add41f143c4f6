/*
 * Lists a filtered snapshot of the shared voicemail messages, chosen by the "type" extra. Type 4
 * takes entries of type 0 or 1; any other value takes entries of exactly that type, with 2 as the
 * default. Opening the type-4 list moves its type-0 entries to type 1 and notifies the SIP
 * service. Tapping an entry calls for that message and moves it to type 2. Filtering happens once
 * in onCreate, so later type changes add or remove no rows.
 */
package com.dalromex.vision.features.voicemail;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.dialer.widget.buttons.DialpadButton;
import com.jalvatra.sip.SipService;
import com.jalvatra.sip.SipServiceException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;

public class VoicemailList extends ListActivity
{
	private ArrayList items = new ArrayList();
	private TextView label;
	private Context context;
	private TextView emptyMessage;
	private VoicemailListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicemail_list);

		this.context = this;

		this.label = ((TextView) findViewById(R.id.voicemail_list_label));

		this.emptyMessage = ((TextView) findViewById(R.id.voicemail_list_empty_msg));
		DialpadButton.setDialpadFont(this.context, this.emptyMessage);

		// A type other than 2 or 4 leaves the label and empty message unset but still filters by
		// that exact type.
		int type = getIntent().getIntExtra("type", 2);

		switch (type)
		{
			case 2:
				this.label.setText(R.string.voicemail_old_messages);
				break;
			case 4:
				this.label.setText(R.string.voicemail_new_unheard_messages);
				break;
		}

		switch (type)
		{
		case 2:
			this.emptyMessage.setText(this.context.getString(R.string.voicemail_old_none));
			break;
		case 4:
			this.emptyMessage.setText(this.context.getString(R.string.voicemail_new_none));
			break;
		}

		ArrayList list = MainVoicemailActivity.messages;
		// Holds the same message objects as the shared list, so setStatus changes are visible
		// through these entries.
		ArrayList targetList = new ArrayList();


		if (type == 4)
		{
			targetList = filterNewMessages(list);
		}
		else
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (((VoicemailMessage) list.get(i)).type == type)
					targetList.add(list.get(i));
			}
		}

		this.items = targetList;

		VoicemailListAdapter adapter = new VoicemailListAdapter(this, this.items);
		this.adapter = adapter;
		setListAdapter(adapter);

		// Runs after the list is built, so the entries stay on this screen while their type
		// becomes 1.
		if (type == 4)
		{
			markNewAsRead(this.items);
		}
	}

	/**
	 * For each type-0 entry, notifies the SIP service with the numeric message id and sets the
	 * type to 1 even if that call throws. A non-numeric id throws NumberFormatException out of
	 * onCreate.
	 */
	private static void markNewAsRead(ArrayList messages)
	{
		SipService sipInterface = VippieApplication.getSipManager().getSipService();

		for (VoicemailMessage message : (ArrayList<VoicemailMessage>) messages)
		{
			if (message.type == 0)
			{
				try
				{
					sipInterface.markVoicemailUnheard(Integer.parseInt(message.messageId));
				}
				catch (SipServiceException e)
				{
					LogFacade.error("VoicemailList error setting as unheared");
				}

				MainVoicemailActivity.setStatus(message.messageId, 1);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		String messageId = ((VoicemailMessage) this.items.get(position)).messageId;

		callVoicemailMessage(this.context, messageId);
	}

	/**
	 * Dials the message id behind a fixed prefix, so id 17 gives "950msg17", using the voicemail
	 * display name and call mode 1. It then releases the URI and sets the entry's type to 2.
	 */
	public static void callVoicemailMessage(Context context, String messageId)
	{
		SipUri sipUri = SipUri.create("950msg" + messageId, context.getString(R.string.call_voicemail_displayname));

		VippieApplication.makeCallMode(context, sipUri, 1);

		sipUri.recycle();

		MainVoicemailActivity.setStatus(messageId, 2);
	}

	/**
	 * Keeps list order: types 0, 2, 1 give the first and third entries.
	 */
	private static ArrayList filterNewMessages(ArrayList list)
	{
		ArrayList newList = new ArrayList();

		for (int i = 0; i < list.size(); i++)
		{
			if ((((VoicemailMessage) list.get(i)).type == 0)
					|| (((VoicemailMessage) list.get(i)).type == 1))
			{
				newList.add(list.get(i));
			}
		}
		return newList;
	}

	/**
	 * Compares the given string exactly against each entry's displayName and returns a new list;
	 * phone must be non-null.
	 */
	public static ArrayList findMessagesByNumber(String phone) {
		ArrayList matches = new ArrayList();

		for (int i = 0; i < MainVoicemailActivity.messages.size(); i++) {
			if (phone.equals(((VoicemailMessage)MainVoicemailActivity.messages.get(i)).displayName)) {
				matches.add(MainVoicemailActivity.messages.get(i));
			}
		}

		return matches;
	}
}
