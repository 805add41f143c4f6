/*
 * Click handler that opens ContactInfoActivity with the edit action for the voicemail's sender.
 * The "from" number from the MessageDetails intent is passed as the contact's SIP URI extra.
 */
package com.dalromex.vision.features.voicemail;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ContactInfoActivity;

final class ContactInfoClickListener implements View.OnClickListener {
	final MessageDetails details;
	
	ContactInfoClickListener(MessageDetails details) {
		this.details = details;
	}
	
	public final void onClick(View v) {
		String senderNumber = details.getIntent().getStringExtra("from");
		Intent intent = new Intent(VippieApplication.getAppContext(), ContactInfoActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("EXTRA_CONTACT_SIP_URI", senderNumber);
		// The activity is started from the MessageDetails activity rather than from the
		// application context used to build the intent.
		details.startActivity(intent);
	}
}
