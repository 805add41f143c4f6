/*
 * Retries a failed call: hangs it up, then dials the same remote address with the same video flag.
 * If hangup throws, the new call is not attempted and the error is only logged.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class RetryCallClickListener implements View.OnClickListener {
	
	final SipCall call;
	final FailedCallActions actions;
	
	public RetryCallClickListener(FailedCallActions actions, SipCall call) {
		
		this.actions = actions;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		
		try {
			actions.getSipApi().hangup(call);
			actions.getSipApi().makeCall(call.getRemoteAddress(), call.isVideo());
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error retrying call: " + e);
		}
		
	}

};
