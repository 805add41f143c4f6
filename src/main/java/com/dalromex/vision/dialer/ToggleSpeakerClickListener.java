/*
 * Flips the speaker setting and then redraws the speaker icon; the icon update comes second so it
 * reads the new value. Errors are logged and the click ends there.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.util.LogFacade;

final class ToggleSpeakerClickListener implements View.OnClickListener {
	
	final OngoingCallActions actions;
	
	public ToggleSpeakerClickListener(OngoingCallActions actions) {
		this.actions = actions;
	}

	@Override
	public void onClick(View v) {
		
		try {
			SipAudioSettings settings = actions.getSettings();
			settings.setSpeakerOn(!settings.isSpeakerOn());
			actions.updateSpeakerIcon();
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error toggling speaker: " + e);
		}
		
	}
	
}
