/*
 * Answers the bound incoming call with video, passing true where the plain accept listener passes
 * false; failures from the SIP manager are logged, not rethrown.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class IncomingAcceptVideoClickListener implements View.OnClickListener {

	
	final SipCall call;
	final IncomingCallActions actions;

	public IncomingAcceptVideoClickListener(IncomingCallActions actions, SipCall call) {
		
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().answer(call, true);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error accepting video call: " + e);
		}
		
	}

}
