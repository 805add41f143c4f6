/*
 * Ties the SIP service binding to SipManager. On connect it stores the service interface in
 * SipManager's static field, then signals readiness and starts registration, in that order. On
 * disconnect it clears the service.
 */
package com.dalromex.vision.sip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalromex.vision.service.SipServiceStub;
import com.jalvatra.util.LogFacade;

final class SipServiceConnection implements ServiceConnection
{
	final SipManager	manager;

	SipServiceConnection(SipManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		LogFacade.warn("ISipService: Disconnected");
		manager.clearService();
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		LogFacade.info("ISipService: Connected");
		SipManager.service = SipServiceStub.asInterface(service);
		manager.onServiceReady();
		manager.startRegistration();
	}
}
