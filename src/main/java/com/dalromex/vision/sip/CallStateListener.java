package com.dalromex.vision.sip;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.CallsService;

/**
 * A listener of the app's calls that can also be told the current calls at once.
 */
public abstract class CallStateListener extends com.jalvatra.sip.CallStateListener
{
	/**
	 * Tells this listener the calls there are now, so a screen that comes back can show them.
	 */
	public final void restoreCallingActivity()
	{
		// Reads the calls and the active one from the call manager and hands them over as a change
		// would.
		CallsService calls = VippieApplication.getSipManager().getCallManager();
		onCallsChanged(calls.getCalls(), calls.getActiveCall());
	}
}
