/*
 * Forwards clicks on the invite action to TellFriendActivity.onInviteClicked, without looking at
 * which view was clicked.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class TellFriendActionClickListener implements View.OnClickListener {

    final TellFriendActivity activity;

    TellFriendActionClickListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onInviteClicked();
    }

}
