/*
 * SIP listener that ignores start notifications and forwards each stop notification to the dialer
 * activity's handleSipStopped.
 */
package com.dalromex.vision.dialer;

import com.jalvatra.sip.SipListener;

final class BaseDialerActivityListener implements SipListener {
  final BaseDialerActivity activity;

  BaseDialerActivityListener(BaseDialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onStarted() {}

  @Override
  public final void onStopped() {
    activity.handleSipStopped();
  }
}
