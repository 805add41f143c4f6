/*
 * Hangs up the bound failed call when its close button is clicked. Any exception from the SIP
 * manager is logged and dropped, so the click never propagates an error.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class CloseCallClickListener implements View.OnClickListener {
	
	final SipCall call;
	final FailedCallActions actions;
	
	public CloseCallClickListener(FailedCallActions actions, SipCall call) {
		
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().hangup(call);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error closing call: " + e);
		}
		
	}
}
