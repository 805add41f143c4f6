package com.dalromex.vision.dialer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs the in-call screen's delayed work: message 1 sets the controls to the visibility in arg1
 * (the video screen hides them a while after a tap).
 */
final class ActiveCallTimerHandler extends Handler {
  final ActiveCallView owner;

  ActiveCallTimerHandler(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Other messages go to Handler's default, which does nothing.
    if (msg.what == 1) {
      // An arg1 of View.VISIBLE shows the controls; any other value hides them.
      owner.setViewsVisible(msg.arg1 == View.VISIBLE);
    } else {
      super.handleMessage(msg);
    }
  }
}
