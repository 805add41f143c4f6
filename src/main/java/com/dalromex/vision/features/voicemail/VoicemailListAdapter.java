/*
 * List adapter that shows voicemail messages as rows of caller, date and duration, each with a
 * call button. The constructor sorts the given list in place, newest first. getView fills one
 * reused or newly inflated row per position. The caller name comes from the contact cache for the
 * normalized address, falling back to the name sent with the message. Each row's button is bound
 * to that row's message.
 */
package com.dalromex.vision.features.voicemail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.util.DateUtils;
import com.jalvatra.util.LogFacade;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class VoicemailListAdapter extends ArrayAdapter {

	private ArrayList messages;	
	private Context context;

	public VoicemailListAdapter(Context context, ArrayList messages) {
		super(context, R.layout.voicemail_list_row, messages);
		this.messages = messages;
		this.context = context;
		// Sorts the caller's own list object, so anyone else holding that list sees the new order.
		Collections.sort(this.messages, new MessageDateComparator(this));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; rows handed back as convertView are reused instead of
			// inflating again.
			v = vi.inflate(R.layout.voicemail_list_row, null);
		}

		TextView voicemailFromView = (TextView) v.findViewById(R.id.voicemail_from);
		TextView voicemailDateView = (TextView) v.findViewById(R.id.voicemail_date);
		TextView voicemailDurationView = (TextView) v.findViewById(R.id.voicemail_duration);
		ImageButton callVoicemailButton = (ImageButton) v.findViewById(R.id.voicemail_call);
		// A focusable button inside a list row takes focus from the row, so turning it off keeps
		// clicks on the row itself working.
		callVoicemailButton.setFocusable(false);
		
		VoicemailMessage message = (VoicemailMessage) messages.get(position);

		if (message != null) {
		
			if (voicemailFromView != null) {
			
				// When normalizeAddress returns null, the caller text is not set, so a reused row
				// keeps the text it showed before.
				String phoneUrl = SipContactStore.normalizeAddress(message.caller);
				if (phoneUrl != null) {
					String displayName = VippieApplication.getContactCache().findContactByName(phoneUrl, true).getName();
					
					//fall back to the name sent with the message
					if (displayName == null) {						 
						displayName = message.displayName; 
					}
					
					//Let's replace all spaces with HTML non-breaking space entities
					displayName = displayName.replace(" ", "&#160;");
					// show the caller's name
					voicemailFromView.setText(Html.fromHtml(displayName));
				}
			}

			if (voicemailDateView != null) {
				voicemailDateView.setText(formatDate(message.startTime));
			}

			if (voicemailDurationView != null) {
				voicemailDurationView.setText(DateUtils.formatDuration(message.duration));
			}

			//setup the call listener
			Context c = v.getContext();
			// A new listener on every call binds the button to the message now at this position,
			// which matters because rows are reused for other positions.
			callVoicemailButton.setOnClickListener(new MessageClickListener(this, c, message));

		}
		return v;
	}

	/**
	 * Parses the startTime string and formats it with DateUtils for display. On a ParseException
	 * it returns an empty string, which leaves the date field blank.
	 */
	private CharSequence formatDate(String from) {
		String result = "";
		try {
			Date date = DateUtils.parseDate(from);		
			result = DateUtils.formatDate(context, date);
		} catch (ParseException e) {
			LogFacade.error("VoicemailListAdapter: error parsing voicemail date: ", e);
		}
		return result;
	}
}
