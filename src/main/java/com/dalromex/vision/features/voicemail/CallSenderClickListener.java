/*
 * Click handler that calls back the sender of the voicemail shown in MessageDetails. It reads the
 * number from the "from" extra of that screen's intent and builds a SIP URI from it. That URI goes
 * to VippieApplication.handleUri, and the URI is recycled once that call returns.
 */
package com.dalromex.vision.features.voicemail;

import android.content.Context;
import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

final class CallSenderClickListener implements View.OnClickListener {
	final MessageDetails details;
	final Context context;
	
	CallSenderClickListener(MessageDetails details, Context context) {
		this.details = details;
		this.context = context;
	}
	
	public final void onClick(View v) {
		String sendersNumber = details.getIntent().getStringExtra("from");
		SipUri uriToCall = SipUri.create(sendersNumber, "", sendersNumber, "");			
		VippieApplication.handleUri(context, (Uri) uriToCall, 1);
		uriToCall.recycle();
	}
}
