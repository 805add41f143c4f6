package com.dalromex.vision.dialer;

import android.content.Intent;
import android.view.View;

/**
 * Opens the dialer to place one more call. It is started under request code 99998, so the call
 * screen closes it once the new call becomes the active one.
 */
final class AddCallListener implements View.OnClickListener {
  private final ActiveCallOptions panel;

  AddCallListener(ActiveCallOptions panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(panel.host.activity, DialerActivity.class);
    intent.setAction(DialerActivity.ACTION_NO_SPLASH);
    // This code must match the one the call screen checks, or the dialer stays open after the new
    // call starts.
    panel.host.activity.startActivityForResult(intent, 99998);
    panel.collapse();
  }
}
