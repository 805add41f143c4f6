/*
 * Forwards clicks on the share control to TellFriendActivity.onShareClicked, without looking at
 * the clicked view.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class TellFriendShareClickListener implements View.OnClickListener {

    final TellFriendActivity activity;

    TellFriendShareClickListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onShareClicked();
    }

}
