package com.dalromex.vision.dialer;

/**
 * Posted to the UI handler so the failure toast shows on the main thread.
 */
final class FeedbackErrorRunnable implements Runnable {

    /**
     * Holds the activity until the posted runnable runs.
     */
    final FeedbackActivity activity;

    FeedbackErrorRunnable(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSendErrorToast();
    }

}
