/*
 * Rejects the bound incoming call by hanging it up, the same SIP call the end and close buttons
 * use; exceptions are logged, not rethrown.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class IncomingRejectClickListener implements View.OnClickListener {
	
	final SipCall call;
	final IncomingCallActions actions;
	
	public IncomingRejectClickListener(IncomingCallActions actions, SipCall call) {
		
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().hangup(call);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error accepting call: " + e);
		}
		
	}

}
