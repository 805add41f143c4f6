package com.dalromex.vision.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.LogFacade;

/**
 * Takes the app's SERVICE_DEINIT request: the service deinits after the given delay (ms).
 */
final class DeinitReceiver extends BroadcastReceiver
{
	final SipService	service;

	DeinitReceiver(SipService service)
	{
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A request without "delay" gives 0. The value goes to SipService.deinitService unchanged,
		// in ms.
		int delay = intent.getIntExtra("delay", 0);
		LogFacade.debug("SipService deinit requested, delay: " + delay);
		SipService.deinitService(service, delay);
	}
}
