/*
 * Click handler that asks the call manager to enable video on the call that is active when the
 * click happens. Failures are logged as warnings and swallowed.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.util.LogFacade;

final class ActiveCallEnableVideoListener implements View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallEnableVideoListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    try {
      owner.callManager.enableVideo(owner.getActiveCall());
    } catch (Exception ex) {
      LogFacade.warn("ContentViewActiveCall error enabling video: " + ex);
    }
  }
}
