/*
 * Ends the call to a fixed SIP URI whenever the call list changes and a call with that URI is
 * present.
 */
package com.dalromex.vision;

import com.jalvatra.sip.CallStateListener;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class HangUpCallListener extends CallStateListener
{
	final SipUri	uri;

	HangUpCallListener(SipUri uri)
	{
		this.uri = uri;
	}

	@Override
	public final void onCallsChanged(SipCall[] calls, SipCall proposed)
	{
		SipCall call = null;
		// Only the first call whose URI equals the stored one is hung up. A SipException from the
		// hang-up is logged and not rethrown.
		for (SipCall candidate : calls)
		{
			if (candidate.getUri().equals(uri))
			{
				call = candidate;
				break;
			}
		}

		if (call != null)
		{
			try
			{
				VippieApplication.getSipManager().getCallManager().hangUp(call);
			}
			catch (SipException e)
			{
				LogFacade.error("VippieApplication: error ending call: " + e);
			}
		}
	}
}
