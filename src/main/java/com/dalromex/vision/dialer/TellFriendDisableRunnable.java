/*
 * Disables inviting by clearing the invite button's listener, marking it unclickable, and hiding
 * its container while the container keeps its layout space.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class TellFriendDisableRunnable implements Runnable {

    final TellFriendActivity activity;

    TellFriendDisableRunnable(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        activity.inviteButton.setOnClickListener(null);
        activity.inviteButton.setClickable(false);
        activity.inviteContainer.setVisibility(View.INVISIBLE);

    }

}
