/*
 * On click, starts a call through VippieApplication.makeCallMode with mode 2 in the activity's
 * context. The call uses a SipUri built from the stored protocol and number, with empty strings
 * for the remaining arguments.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;

final class VideoCallAltClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	final String protocol;
	final String number;
	
	VideoCallAltClickListener(ContactInfoActivity contactinfoactivity, String protocol1, String number1) {
		super();
		this.activity = contactinfoactivity;
		this.protocol = protocol1;
		this.number = number1;
	}
	
	@Override
	public final void onClick(View v) {
		VippieApplication.makeCallMode(activity.context, SipUri.create(this.protocol, "", this.number, ""), 2);
	}
}
