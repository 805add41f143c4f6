/*
 * Buttons for an incoming call: accept, accept with video and reject, each bound to a listener
 * that captures the call.
 */
package com.dalromex.vision.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.vision.R;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

final class IncomingCallActions extends CallActionsBase {

	private View view;
	
	private ImageButton acceptButton;
	private ImageButton acceptVideoButton;
	private ImageButton rejectButton;
	
	public IncomingCallActions(View base, SipCallManager sipApi, SipAudioSettings settings) {
		super(sipApi, settings);
		view = base;
	}
	
	@Override
    protected View[] createViews() {
		acceptButton = (ImageButton) view.findViewById(R.id.call_incoming_accept);
		acceptVideoButton = (ImageButton) view.findViewById(R.id.call_incoming_accept_video);
		rejectButton = (ImageButton) view.findViewById(R.id.call_incoming_reject);
		
		// setOperationsVisibility toggles the array returned here, so all three buttons are shown
		// or hidden together.
		return new View[] { acceptButton, acceptVideoButton, rejectButton };
	}

	@Override
    protected void bindButtons(SipCall call) {

		// accept button
		acceptButton.setOnClickListener(new IncomingAcceptClickListener(this, call));
		// This runs after the selector sets the group VISIBLE. A non-video call therefore ends
		// with the video button INVISIBLE, keeping its layout space.
		acceptVideoButton.setVisibility(call.isVideo() ? View.VISIBLE: View.INVISIBLE);
		acceptVideoButton.setOnClickListener(new IncomingAcceptVideoClickListener(this, call));

		// reject button
		rejectButton.setOnClickListener(new IncomingRejectClickListener(this, call));
		
	}

	@Override
    protected boolean isApplicable(SipCall call) {
		// The selector checks this group first, so any call reporting incoming gets these buttons
		// regardless of its state.
		return call.isIncoming();
	}
	
}
