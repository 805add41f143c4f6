/*
 * Hangs up the bound call from the fallback group's end button; like the other call listeners, it
 * catches any exception and only logs it.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class OutgoingEndClickListener implements View.OnClickListener {
	
	final SipCall call;
	final OutgoingCallActions actions;
	
	public OutgoingEndClickListener(OutgoingCallActions actions, SipCall call) {
		
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().hangup(call);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error retrying call: " + e);
		}
		
	}

};
