/*
 * Session event handler that listens for message-waiting broadcasts only while a call session
 * runs. Starting a session registers the private receiver for the MWI action, and stopping it
 * unregisters that receiver. One receiver is created per instance and reused across sessions, so
 * start and stop are expected to alternate.
 */
package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.SipEventAdapter;

/** MWI - messages waiting indication */
public final class MwiManager extends SipEventAdapter
{
	// Incoming broadcast receiver
	private BroadcastReceiver	mwiReceiver	= new MwiReceiver(this);
	Context context;

	protected MwiManager(Context context)
	{
		this.context = context;
	}

	/** MWI on call start processing */
	@Override
	final protected void onCallStart(AbstractSipManager call)
	{
		super.onCallStart(call);

		PrivateReceivers.register(context, mwiReceiver, new IntentFilter("com.dalromex.vision.MWI"));
	}

	/** MWI on call stop processing */
	@Override
	final protected void onCallStop()
	{
		super.onCallStop();

		// Unregistering a receiver that is not registered throws, for example when stop arrives
		// without a prior start; that error is swallowed.
		try
		{
			context.unregisterReceiver(mwiReceiver);
		} catch (Exception e)
		{
		}
	}
}
