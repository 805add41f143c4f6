/*
 * Fallback button group with only an end button, used for any call the earlier groups decline.
 */
package com.dalromex.vision.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.vision.R;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

final class OutgoingCallActions extends CallActionsBase {
	
	private View view;
	private ImageButton endButton;
	
	public OutgoingCallActions(View base, SipCallManager sipApi, SipAudioSettings settings) {
		super(sipApi, settings);
		view = base;
	}
	
	@Override
	protected View[] createViews() {
		// The end button id is the one the ongoing group uses, so choosing this group rebinds that
		// button to OutgoingEndClickListener.
		endButton = (ImageButton) view.findViewById(R.id.call_outgoing_end);
		return new View[] { endButton };
	}

	@Override
    protected void bindButtons(SipCall call) {

		// end button
		endButton.setOnClickListener(new OutgoingEndClickListener(this, call));
	}

	@Override
	protected boolean isApplicable(SipCall call) {
		// fallback for every call not handled by the other operations
		return true;
	}
	
}
