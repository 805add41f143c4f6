/*
 * Run on the activity's handler after a successful feedback post, it shows the sent toast.
 */
package com.dalromex.vision.dialer;

final class FeedbackSentRunnable implements Runnable {

    final FeedbackActivity activity;

    FeedbackSentRunnable(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSentToast();
    }

}
