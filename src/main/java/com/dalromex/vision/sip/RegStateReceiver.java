package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the registration state the SIP service broadcasts into the manager, which tells its
 * listeners.
 */
final class RegStateReceiver extends BroadcastReceiver
{
	final SipManager	manager;

	RegStateReceiver(SipManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing state reads as 0. The info array is passed on as it comes and is null when
		// absent.
		manager.setRegistrationState(intent.getIntExtra("EXTRA_REGSTATE", 0), intent.getStringArrayExtra("EXTRA_REGSTATE_INFO"));
	}
}
