/*
 * Receives a status string from a resource callback and posts it to the activity's handler, where
 * TellFriendStatusRunnable displays it.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.features.i.ResourceCallback;

final class TellFriendStatusListener implements ResourceCallback {

    final TellFriendActivity activity;

    TellFriendStatusListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final String result) {
        activity.handler.post(new TellFriendStatusRunnable(this, result));
    }

}
