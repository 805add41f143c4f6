/*
 * Passes each rate-check result to the activity's handler as message 1 with the result as payload.
 * CheckrateHandler then writes the views on the handler's thread.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.features.ratecheck.RateCheckListener;
import com.dalromex.vision.features.ratecheck.RateCheckResult;

final class CheckrateResultListener implements RateCheckListener {
  final CheckrateActivity activity;

  CheckrateResultListener(CheckrateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onRateChecked(RateCheckResult result) {
    activity.handler.sendMessage(activity.handler.obtainMessage(1, result));
  }
}
