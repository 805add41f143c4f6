/*
 * On click, starts a call through VippieApplication.makeCallMode with mode 1 in the activity's
 * context. The call uses a SipUri built from the stored protocol and number, with empty strings
 * for the other parts.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;

final class ContactInfoCallClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	final String protocol;
	final String number;
	
	ContactInfoCallClickListener(ContactInfoActivity contactinfoactivity, String protocol1, String number1) {
		super();
		this.activity = contactinfoactivity;
		this.protocol = protocol1;
		this.number = number1;
	}
	
	@Override
	public final void onClick(View v) {
		VippieApplication.makeCallMode(activity.context, SipUri.create(this.protocol, "", this.number, ""), 1);
	}
}
