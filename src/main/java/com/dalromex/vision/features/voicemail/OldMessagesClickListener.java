/*
 * Opens VoicemailList with type 2 when the old-messages row is tapped, so only entries of type 2
 * are listed. The intent is built with the application context but started from the activity, so
 * no new-task flag is needed.
 */
package com.dalromex.vision.features.voicemail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.LogFacade;

final class OldMessagesClickListener implements View.OnClickListener
{
	final MainVoicemailActivity activity;

	OldMessagesClickListener(MainVoicemailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		LogFacade.debug("Old messages clicked");

		Context context = activity.getApplicationContext();
		
		Intent intent = new Intent(context, VoicemailList.class);
		intent.putExtra("type", 2);
		this.activity.startActivity(intent);
	}
}
