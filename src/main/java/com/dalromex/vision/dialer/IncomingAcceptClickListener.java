/*
 * Answers the bound incoming call without video; the video listener passes true here. Any
 * exception from the SIP manager is logged and swallowed.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class IncomingAcceptClickListener implements View.OnClickListener {
	
	final SipCall call;
	final IncomingCallActions actions;
	
	public IncomingAcceptClickListener(IncomingCallActions actions, SipCall call) {
		
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().answer(call, false);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error accepting call: " + e);
		}
		
	}
	
}
