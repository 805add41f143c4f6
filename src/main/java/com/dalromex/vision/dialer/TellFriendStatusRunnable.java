/*
 * Puts the received status text into the activity's status view and advances the status flipper by
 * one child on each run.
 */
package com.dalromex.vision.dialer;

final class TellFriendStatusRunnable implements Runnable {

    final String text;
    final TellFriendStatusListener listener;

    TellFriendStatusRunnable(final TellFriendStatusListener listener, final String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void run() {
        listener.activity.statusText.setText(text);
        listener.activity.statusFlipper.showNext();
    }

}
