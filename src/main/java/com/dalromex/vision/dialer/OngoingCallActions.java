/*
 * Buttons for an outgoing call still in progress: mic and speaker toggles plus end. The toggles
 * flip the shared SipAudioSettings and call back into updateMicIcon or updateSpeakerIcon to
 * redraw.
 */
package com.dalromex.vision.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.vision.R;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

//content view for calls in progress
final class OngoingCallActions extends CallActionsBase {

	private View view;
	
	private ImageButton micButton;
	private ImageButton speakerButton;
	private ImageButton endButton;
	
	public OngoingCallActions(View base, SipCallManager sipApi, SipAudioSettings settings) {
		super(sipApi, settings);
		view = base; 
	}
	
	@Override
    protected View[] createViews() {
		micButton = (ImageButton) view.findViewById(R.id.call_outgoing_toggle_mic);
		speakerButton = (ImageButton) view.findViewById(R.id.call_outgoing_toggle_speaker);
		endButton = (ImageButton) view.findViewById(R.id.call_outgoing_end);
		
		// Icons are set as soon as the buttons are found, so they match the current settings
		// before any click.
		updateMicIcon();
		updateSpeakerIcon();
		return new View[] { micButton, speakerButton, endButton };
	}
	
	@Override
    protected void bindButtons(SipCall call) {
    	
    	// mic button
    	micButton.setOnClickListener(new ToggleMicClickListener(this));
    	
    	// speaker button
    	speakerButton.setOnClickListener(new ToggleSpeakerClickListener(this));
    	
    	// end button
    	endButton.setOnClickListener(new EndCallClickListener(this, call));
    }

    /**
     * Unmuted shows the mic_off drawable and muted shows the plain mic drawable. The speaker icon
     * below uses the same pairing, showing speaker_off while the speaker is on.
     */
    void updateMicIcon() {
	    int drawable = !getSettings().isMicMuted()
	            ? R.drawable.button_calling_toggle_mic_off
	            : R.drawable.button_calling_toggle_mic;
	    micButton.setImageResource(drawable);
    }

    void updateSpeakerIcon() {
	    int drawable = getSettings().isSpeakerOn()
	            ? R.drawable.button_calling_toggle_speaker_off
	            : R.drawable.button_calling_toggle_speaker;
	    speakerButton.setImageResource(drawable);
	}

	@Override
    protected boolean isApplicable(SipCall call) {
		// Example: an outgoing call in state 2 applies. One in state 5 does not, and with no
		// positive status code it falls through to the outgoing group.
		return call.isOutgoing() && call.getState() != 5;  
	}
    
}
