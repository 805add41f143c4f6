/*
 * Main-thread handler for the voicemail screen, created with the constructing thread's looper:
 * what 0 redraws the message counts, and other codes are ignored.
 */
package com.dalromex.vision.features.voicemail;

import android.os.Handler;
import android.os.Message;

final class VoicemailHandler extends Handler
{
	final MainVoicemailActivity activity;

	VoicemailHandler(MainVoicemailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				this.activity.refreshCounts();
				break;
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
