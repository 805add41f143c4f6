/*
 * Handler that takes rate-check results posted as message 1 and copies their label, rate and
 * comment into the activity's text views. Other message codes are ignored.
 */
package com.dalromex.vision.dialer;

import android.os.Handler;
import android.os.Message;

import com.dalromex.vision.features.ratecheck.RateCheckResult;

final class CheckrateHandler extends Handler {
  final CheckrateActivity activity;

  CheckrateHandler(CheckrateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        RateCheckResult result = (RateCheckResult) msg.obj;
        activity.labelView.setText(result.label);
        activity.rateView.setText(result.rate);
        activity.commentView.setText(result.comment);
        break;
    }
  }
}
