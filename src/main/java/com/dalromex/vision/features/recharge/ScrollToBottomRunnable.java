package com.dalromex.vision.features.recharge;

/**
 * Scrolls the recharge screen's ScrollView down by the display height minus 100 pixels.
 */
final class ScrollToBottomRunnable implements Runnable {

    final RechargeActivity activity;
    ScrollToBottomRunnable(RechargeActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void run() {
      final int height =
          activity.getWindow().getWindowManager().getDefaultDisplay().getHeight() - 100;
      activity.scrollView.scrollBy(0, height);
    }
  }
