/*
 * Buttons for an outgoing call that has a status code: retry and close.
 */
package com.dalromex.vision.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.vision.R;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

final class FailedCallActions extends CallActionsBase {

	private View view;
	
	private ImageButton acceptButton;
	private ImageButton closeButton;

	public FailedCallActions(View base, SipCallManager sipApi, SipAudioSettings settings) {
		super(sipApi, settings);
		view = base; 
	}

	@Override
    protected View[] createViews() {
		// The accept id is the one the incoming group also uses, so choosing this group rebinds
		// that button to a retry listener.
		acceptButton = (ImageButton) view.findViewById(R.id.call_incoming_accept); 
		closeButton = (ImageButton) view.findViewById(R.id.call_outgoing_close);
		return new View[] { acceptButton, closeButton }; 
	}


	@Override
    protected void bindButtons(SipCall call) {
		
		// accept button -> close call and retry
		acceptButton.setOnClickListener(new RetryCallClickListener(this, call));
		
		// close button
		closeButton.setOnClickListener(new CloseCallClickListener(this, call));
	}
	

	@Override
    protected boolean isApplicable(SipCall call) {
		// Example: an outgoing call with status code 486 applies; code 0 does not and falls
		// through to the later groups.
		return call.isOutgoing() && call.getStatusCode() > 0;  
	}

}
