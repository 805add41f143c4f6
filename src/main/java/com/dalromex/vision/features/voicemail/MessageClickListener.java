/*
 * Click handler for one list row's call button. It passes that row's message id to
 * VoicemailList.callVoicemailMessage, so each button acts on its own message.
 */
package com.dalromex.vision.features.voicemail;

import android.content.Context;
import android.view.View;

final class MessageClickListener implements View.OnClickListener {
	final Context context;
	final VoicemailListAdapter adapter;
	final VoicemailMessage message;
	
	MessageClickListener(VoicemailListAdapter adapter, Context c, VoicemailMessage message) {
		super();
		this.adapter = adapter;
		context = c;
		this.message = message;
	}

	public final void onClick(View v) {	
		VoicemailList.callVoicemailMessage(context, message.messageId);
	}
}
