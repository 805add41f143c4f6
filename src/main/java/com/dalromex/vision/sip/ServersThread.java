/*
 * Background thread that loads the server list over the network and passes the boolean outcome to
 * its callback, which startRefresh sets before starting.
 */
package com.dalromex.vision.sip;

import com.dalromex.vision.net.CallbackThread;

final class ServersThread extends CallbackThread
{
	final SipServersManager owner;

	ServersThread(SipServersManager owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		Boolean res = owner.loadServersFromWeb();
		callback.onResult(res);
	}
}
