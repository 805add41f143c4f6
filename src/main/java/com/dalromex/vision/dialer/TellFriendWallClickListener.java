/*
 * Click listener that asks the shared FacebookHelper instance to prompt for a wall post, with
 * TellFriendActivity as the host activity.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.dalromex.vision.facebook.FacebookHelper;

final class TellFriendWallClickListener implements View.OnClickListener {

    final TellFriendActivity activity;

    TellFriendWallClickListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        FacebookHelper.getInstance().promptPostOnWall(activity);
    }

}
