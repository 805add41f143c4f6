/*
 * Click handler for the conference split button: it ends the host's active conference through the
 * call manager and then collapses the options panel.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.sip.SipException;
import com.jalvatra.util.LogFacade;

final class ConferenceEndListener implements View.OnClickListener {
    private final ActiveCallOptions panel;

    ConferenceEndListener(ActiveCallOptions panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View v) {
        try {
            // The cast holds because refresh installs this listener only while the active call is
            // a conference.
            this.panel.host.callManager.endConference((SipConferenceCall) this.panel.host.getActiveCall());
        }
        catch (final SipException e) {
            LogFacade.warn("ContentViewActiveCall ending conference error: " + e);
        }
        // Reached after a SipException too, so the panel still closes when ending fails.
        this.panel.collapse();
    }
}
