/*
 * Timer task that ends a parking call when its acceptance window runs out, logging any SIP error
 * instead of propagating it.
 */
package com.dalromex.vision.sip;

import com.jalvatra.sip.SipException;
import com.jalvatra.util.LogFacade;

import java.util.TimerTask;

final class ParkingTimeoutTask extends TimerTask
{
	final ParkingSipCall	call;

	ParkingTimeoutTask(ParkingSipCall call)
	{
		this.call = call;
	}

	@Override
	public final void run()
	{
		try
		{
			call.onCallEnded();
		} catch (SipException e)
		{
			LogFacade.error(e);
		}
	}
}
