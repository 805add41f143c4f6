package com.dalromex.vision.dialer;

import android.view.View;

/**
 * Shows or hides the in-call dialpad and closes the options.
 */
final class ShowDialpadListener implements View.OnClickListener {
  private final ActiveCallOptions panel;

  ShowDialpadListener(ActiveCallOptions panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    panel.host.toggleDialpad(true);
    // Read after the toggle, so the active flag matches the new visibility.
    panel.host.setDialpadActive(panel.host.isDialpadVisible());
    panel.collapse();
  }
}
