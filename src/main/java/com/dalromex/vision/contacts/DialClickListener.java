/*
 * On click, builds a SipUri from the stored protocol and number, with empty strings for the other
 * two arguments, and passes it to VippieApplication.callQuietly. The activity reference is kept
 * but never read.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;

final class DialClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	final String protocol;
	final String number;
	
	DialClickListener(ContactInfoActivity contactinfoactivity, String protocol1, String number1) {
		super();
		this.activity = contactinfoactivity;
		this.protocol = protocol1;
		this.number = number1;
	}
	
	@Override
	public final void onClick(View v) {
		SipUri uri = SipUri.create(this.protocol, "", this.number, "");
		VippieApplication.callQuietly(uri);
	}
}
