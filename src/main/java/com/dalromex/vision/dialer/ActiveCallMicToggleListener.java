/*
 * Click handler that inverts the mute state on the shared call control, then redraws the mic
 * button so its icon matches.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class ActiveCallMicToggleListener implements View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallMicToggleListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    boolean mic = !owner.callControl.isMuted();
    owner.callControl.setMuted(mic);
    owner.updateMicButton();
  }
}
