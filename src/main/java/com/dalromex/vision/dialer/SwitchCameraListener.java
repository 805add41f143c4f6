package com.dalromex.vision.dialer;

import android.view.View;

/**
 * Switches the camera of the video call and closes the options.
 */
final class SwitchCameraListener implements View.OnClickListener {
  private final ActiveCallOptions panel;

  SwitchCameraListener(ActiveCallOptions panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    // The switch goes through the host's video refresh; the panel closes afterward.
    panel.host.refreshVideoContent();
    panel.collapse();
  }
}
