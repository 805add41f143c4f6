/*
 * Runnable that opens the call-me dialog on the callback's activity; the dialog does nothing if
 * the activity is finishing.
 */
package com.dalromex.vision.registration;

final class ShowCallDialogRunnable implements Runnable {

    final RegistrationCallback callback;

    ShowCallDialogRunnable(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.showCallMeDialog();
    }

}
