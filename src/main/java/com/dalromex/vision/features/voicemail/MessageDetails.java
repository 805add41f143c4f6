/*
 * Shows one voicemail message's sender, date and duration from the intent extras "from", "date",
 * "duration" and "msgid", and wires buttons to listen, call back and add a contact. The sender
 * number is normalized and looked up in the contact cache, and a found name replaces the raw
 * number.
 */
package com.dalromex.vision.features.voicemail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;

public class MessageDetails extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.voicemail_details);
		super.onCreate(savedInstanceState);

		TextView txtFrom = (TextView) findViewById(R.id.voicemail_details_from);
		TextView txtDate = (TextView) findViewById(R.id.voicemail_details_date);
		TextView txtDuration = (TextView) findViewById(R.id.voicemail_details_duration);

		String nrFrom = getIntent().getStringExtra("from");
		nrFrom = SipContactStore.normalizeNumber(nrFrom);
		
		String phoneName = VippieApplication.getContactCache().findContactByName(nrFrom, true).getName();
		
		// Falls back to the raw, unnormalized extra when the contact has no name.
		if (phoneName != null)
		{
			txtFrom.setText("From: " + phoneName);	
		}
		else
		{
			txtFrom.setText("From: " + getIntent().getStringExtra("from"));	
		}
		
		txtDate.setText("Date: " + getIntent().getStringExtra("date"));

		String duration = "Duration: ";
		// Formats seconds as minutes:seconds with two-digit seconds and a leading zero on minutes
		// below ten: 7 gives 00:07, 45 gives 00:45, 125 gives 02:05, 754 gives 12:34, and 6000
		// gives 100:00. A missing extra counts as 0.
		int durationSec = getIntent().getIntExtra("duration", 0);
		if (durationSec < 10)
		{
			 duration = duration + "00:0" + durationSec;
		}
		else if (durationSec < 60)
		{	
			 duration = duration + "00:" + durationSec;
		}
		else if (durationSec < 600)
		{	
			duration = duration + "0" + (durationSec/60) +":";

			if (durationSec%60 < 10)
			{
				duration = duration + "0" + durationSec%60;
			}
			else
			{
				duration = duration + durationSec%60;
			}
		}
		else
		{
			duration = duration + (durationSec/60) +":";

			if (durationSec%60 < 10)
			{
				duration = duration + "0" + durationSec%60;
			}
			else
			{
				duration = duration + durationSec%60;
			}
		}
		
		
		txtDuration.setText(duration);
		String messageId = getIntent().getStringExtra("msgid");

		Button listenBtn = (Button) findViewById(R.id.listen_message_button);
		Button callBtn = (Button) findViewById(R.id.call_number_button);
		Button addBtn = (Button) findViewById(R.id.add_number_button);

		callBtn.setOnClickListener(new CallSenderClickListener(this, this));
		// The listen button works from the message id taken from the "msgid" extra.
		listenBtn.setOnClickListener(new DialVoicemailClickListener(this, messageId));
		addBtn.setOnClickListener(new ContactInfoClickListener(this));
	}
	
	
}
