/*
 * Click handler that copies the typed number into the activity's number field before calling
 * checkRate, so the check uses the latest input.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class CheckrateSubmitListener implements View.OnClickListener {
  final CheckrateActivity activity;

  CheckrateSubmitListener(CheckrateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.number = activity.numberInput.getText().toString();
    activity.checkRate();
  }
}
