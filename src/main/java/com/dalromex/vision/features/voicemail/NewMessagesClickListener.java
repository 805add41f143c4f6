/*
 * Opens VoicemailList with type 4 when the new/unheard row is tapped; that list shows type-0 and
 * type-1 entries together and moves the type-0 ones to type 1.
 */
package com.dalromex.vision.features.voicemail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.LogFacade;

final class NewMessagesClickListener implements View.OnClickListener
{
	final MainVoicemailActivity activity;

	NewMessagesClickListener(MainVoicemailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		LogFacade.debug("New/Unheard messages clicked");

		Context context = activity.getApplicationContext();
		
		Intent intent = new Intent(context, VoicemailList.class);
		intent.putExtra("type", 4);
		this.activity.startActivity(intent);
	}
}
