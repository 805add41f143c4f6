package com.dalromex.vision.presence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the SIP_PRESENCE broadcasts of the SIP service: the address, its status and its note.
 */
final class PresenceReceiver extends BroadcastReceiver
{
	final PresenceManager	manager;

	PresenceReceiver(PresenceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing status extra reads as 0. The address and note may be null.
		manager.update(intent.getStringExtra("EXTRA_URI"), intent.getIntExtra("EXTRA_STATUS", 0), intent.getStringExtra("EXTRA_STATUS_INFO"));
	}
}
