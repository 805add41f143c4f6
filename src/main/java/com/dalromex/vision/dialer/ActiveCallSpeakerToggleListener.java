/*
 * Click handler that flips the speaker state on the shared call control, then refreshes the
 * speaker button icon to match.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class ActiveCallSpeakerToggleListener implements View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallSpeakerToggleListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    boolean speaker = owner.callControl.isSpeakerOn();
    owner.callControl.setSpeakerOn(!speaker);
    owner.updateSpeakerButton();
  }
}
