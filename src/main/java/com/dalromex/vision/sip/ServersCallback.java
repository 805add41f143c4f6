/*
 * Receives the outcome of a server-list load, records it on the manager, and runs the
 * server-change check only on success.
 */
package com.dalromex.vision.sip;

import com.dalromex.vision.net.BooleanCallback;

final class ServersCallback implements BooleanCallback
{
	final SipServersManager owner;
	
	ServersCallback(SipServersManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onResult(Boolean result)
	{
		owner.serversLoaded = result;
		if(owner.serversLoaded)
	   {
            owner.checkServerChange();
       }
		
	}
}
