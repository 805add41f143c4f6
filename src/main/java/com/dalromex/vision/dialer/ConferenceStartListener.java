/*
 * Click handler of the in-call options: asks the host's call manager to start a conference, then
 * collapses the options panel.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipException;
import com.jalvatra.util.LogFacade;

/**
 * Joins the active calls into a conference and closes the options.
 */
final class ConferenceStartListener implements View.OnClickListener {
  private final ActiveCallOptions panel;

  ConferenceStartListener(ActiveCallOptions panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    try {
      panel.host.callManager.startConference();
    } catch (SipException e) {
      LogFacade.warn("ContentViewActiveCall starting conference error: " + e);
    }
    // Runs even when the conference failed, because the SipException is only logged.
    panel.collapse();
  }
}
