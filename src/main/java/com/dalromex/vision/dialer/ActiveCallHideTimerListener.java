/*
 * Touch handler on the video area that shows the call controls again and restarts a three-second
 * countdown. Pending message 1 is removed first, so only one delayed message, carrying View.GONE
 * as arg1, is queued.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import java.util.concurrent.TimeUnit;

final class ActiveCallHideTimerListener implements android.view.View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallHideTimerListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    owner.handler.removeMessages(1);
    owner.setViewsVisible(true);
    owner.handler.sendMessageDelayed(
        owner.handler.obtainMessage(1, View.GONE, 0),
        TimeUnit.SECONDS.toMillis(3));
  }
}
