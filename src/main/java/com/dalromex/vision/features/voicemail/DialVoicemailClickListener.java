/*
 * Click handler that calls one extension's voicemail box through VippieApplication.makeCallMode.
 */
package com.dalromex.vision.features.voicemail;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;

final class DialVoicemailClickListener implements View.OnClickListener {
	final String extension;
	final MessageDetails details;
	
	DialVoicemailClickListener(MessageDetails details, String extension) {
		this.details = details;
		this.extension = extension;
	}
	
	public final void onClick(View v) {				
		// The dialed user part is the fixed prefix followed by the extension, so extension "12"
		// gives "950msg12".
		String message = "950msg" + extension;
		SipUri uriToCall = SipUri.create(message, "", "950msg", "");				
		VippieApplication.makeCallMode(details.getApplicationContext(), uriToCall, 1);
		uriToCall.recycle();
	}
}
