package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the media state of a call (held here or by the far end) from the SIP service.
 */
final class MediaStateReceiver extends BroadcastReceiver
{
	final SipCallsManager	manager;

	MediaStateReceiver(SipCallsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		PJSipCall call = (PJSipCall) manager.findCall(intent.getIntExtra("EXTRA_CALL_ID", -1));
		if (call != null)
		{
			// A missing media state reads as 0, which counts as neither held here nor held by the
			// far end.
			call.setMediaState(intent.getIntExtra("EXTRA_AUDIO_MEDIA_STATE", 0));
			manager.callChanged(call);
		}
	}
}
