/*
 * Flips the mic mute setting and then redraws the mic icon; the icon update comes second so it
 * reads the new value. Errors are logged and the click ends there.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.util.LogFacade;

final class ToggleMicClickListener implements View.OnClickListener {
	
	final OngoingCallActions actions;
	
	public ToggleMicClickListener(OngoingCallActions actions) {
		this.actions = actions;
	}

	@Override
	public void onClick(View v) {
		
		try {
			SipAudioSettings settings = actions.getSettings();
			settings.setMicMuted(!settings.isMicMuted());
			actions.updateMicIcon();
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error toggling mic mute: " + e);
		}			
		
	}
	
}
