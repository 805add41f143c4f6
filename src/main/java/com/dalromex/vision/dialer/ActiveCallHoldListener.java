/*
 * Click handler that flips the hold state of the view's current active call. It reads isOnHold,
 * then asks the call manager for the opposite state. Errors are logged as warnings.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class ActiveCallHoldListener implements View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallHoldListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    SipCall call = owner.getActiveCall();
    boolean isOnHold = call.isOnHold();
    try {
      owner.callManager.setHold(call, !isOnHold);
    } catch (Exception ex) {
      LogFacade.warn("ContentViewActiveCall error call hold: " + ex);
    }
  }
}
