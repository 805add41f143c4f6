/*
 * Click handler that hangs up the call captured at construction, not the view's current one. The
 * view builds a new handler on each refresh, so it follows the latest active call. Errors are
 * logged.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class ActiveCallEndListener implements View.OnClickListener {
  final ActiveCallView owner;
  final SipCall call;

  ActiveCallEndListener(ActiveCallView owner, SipCall call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public final void onClick(View v) {
    try {
      owner.callManager.hangup(call);
    } catch (Exception ex) {
      LogFacade.warn("ContentViewActiveCall error ending active call: " + ex);
    }
  }
}
