/*
 * Calls extension "750" with the greeting display name in call mode 1 when the record-greeting row
 * is tapped.
 */
package com.dalromex.vision.features.voicemail;

import android.view.View;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class GreetingClickListener implements View.OnClickListener
{
	final MainVoicemailActivity activity;

	GreetingClickListener(MainVoicemailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		LogFacade.debug("Call voicemail button clicked");

		SipUri sipUri = SipUri
				.create("750", this.activity.getString(R.string.call_greeting_displayname));

		// Uses the application context rather than the activity as the call's context.
		VippieApplication.makeCallMode(activity.getApplicationContext(), sipUri, 1);
	}
}
