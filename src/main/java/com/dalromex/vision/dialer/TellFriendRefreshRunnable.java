/*
 * Posted after a recommender response, and when run it makes TellFriendActivity show its current
 * status.
 */
package com.dalromex.vision.dialer;

final class TellFriendRefreshRunnable implements Runnable {

    final TellFriendRecommenderListener listener;

    TellFriendRefreshRunnable(final TellFriendRecommenderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.showStatus();
    }

}
