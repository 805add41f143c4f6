/*
 * Click handler that closes the rate-check screen by finishing its activity.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class CheckrateCloseListener implements View.OnClickListener {
  final CheckrateActivity activity;

  CheckrateCloseListener(CheckrateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
