/*
 * Click handler whose body is empty, so clicks on its view have no effect.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class TellFriendNoOpClickListener implements View.OnClickListener {
  final TellFriendActivity activity;

  TellFriendNoOpClickListener(TellFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {}
}
