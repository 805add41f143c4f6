package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The far end of a call offers video: the call becomes a video call and the screens are told.
 */
final class IncomingVideoOfferReceiver extends BroadcastReceiver
{
	final SipCallsManager	manager;

	IncomingVideoOfferReceiver(SipCallsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A broadcast for an unknown call id is dropped. A known call is marked as offered video
		// and the manager is told.
		PJSipCall call = (PJSipCall) manager.findCall(intent.getIntExtra("EXTRA_CALL_ID", -1));
		if (call != null)
		{
			call.setVideoOffered();
			manager.callChanged(call);
		}
	}
}
