package com.dalromex.vision.sip;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.CallException;
import com.jalvatra.sip.CallsService;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipException;

/**
 * Follows the calls while the SIP manager is ready and keeps the active one, which keeps the
 * application in the foreground during a call.
 */
public final class CallMonitor extends CallStateListener
{
	private volatile SipCall	activeCall;

	/**
	 * Starting adds this monitor as a call listener; stopping removes it and also forgets the
	 * active call, so getActiveCall gives null until the next change.
	 */
	public final void setActive(boolean active)
	{
		CallsService calls = VippieApplication.getSipManager().getCallManager();
		if (active)
		{
			calls.addListener(this);
		}
		else
		{
			calls.removeListener(this);
			activeCall = null;
		}
	}

	/**
	 * Takes the calls there are now; the calls manager must be open.
	 */
	public final void refresh() throws SipException
	{
		SipCallsManager calls = (SipCallsManager) VippieApplication.getSipManager().getCallsManager();
		// Any state but 4 counts as not open, and the calls are not read.
		if (calls.getState() != 4)
		{
			throw new CallException("calls manager is not open");
		}
		onCallsChanged(calls.getCalls(), calls.getActiveCall());
	}

	public final SipCall getActiveCall()
	{
		return activeCall;
	}

	@Override
	protected final void onCallsChanged(SipCall[] calls, SipCall active)
	{
		// Set before the foreground refresh, so a caller of getActiveCall during the refresh
		// already gets the new call.
		activeCall = active;
		VippieApplication.refreshForeground();
	}
}
