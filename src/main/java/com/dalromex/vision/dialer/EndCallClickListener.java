/*
 * End button handler for an ongoing call: hangs up the call captured at bind time, logging rather
 * than throwing if the SIP manager fails.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class EndCallClickListener implements View.OnClickListener {
	
	final SipCall call;
	final OngoingCallActions actions;
	
	public EndCallClickListener(OngoingCallActions actions, SipCall call) {
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().hangup(call);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error ending call: " + e);
		}
		
	}
	
}
