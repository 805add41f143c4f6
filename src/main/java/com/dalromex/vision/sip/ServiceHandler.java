package com.dalromex.vision.sip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the SIP service's broadcasts on the main thread: the manager takes the action, then binds
 * to the service, or, when it is bound already, is ready again.
 */
final class ServiceHandler extends Handler
{
	final SipManager	manager;

	ServiceHandler(SipManager manager)
	{
		// Bound to the main looper, so messages run on the main thread whichever thread sends
		// them.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Only message 0 is handled; any other message is ignored.
		if (msg.what == 0)
		{
			// The broadcast is taken before binding, whether the service is bound yet or not.
			manager.onServiceBroadcast((String) msg.obj);
			if (SipManager.getService() == null)
			{
				manager.bindToService();
			}
			else
			{
				manager.onServiceReady();
			}
		}
	}
}
