package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes from the SIP service whether a call's video flows. This broadcast carries the flag as an
 * int (the incoming call broadcast carries it as a boolean).
 */
final class VideoModeReceiver extends BroadcastReceiver
{
	final SipCallsManager	manager;

	VideoModeReceiver(SipCallsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		PJSipCall call = (PJSipCall) manager.findCall(intent.getIntExtra("EXTRA_CALL_ID", -1));
		if (call != null)
		{
			// Any non-zero flag means video flows. A missing one reads as 0, which leaves the
			// call's video flag as it was.
			call.setVideoActive(intent.getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", 0) != 0);
			manager.callChanged(call);
		}
	}
}
