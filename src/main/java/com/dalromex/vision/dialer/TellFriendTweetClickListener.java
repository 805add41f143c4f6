/*
 * Yes-button listener that opens the Tweet activity. The intent is built from the given activity's
 * application context but started through TellFriendActivity, and the dialog and the button index
 * are ignored.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class TellFriendTweetClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final TellFriendActivity tellFriend;

    TellFriendTweetClickListener(final TellFriendActivity tellFriend, final Activity activity) {
        this.tellFriend = tellFriend;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        Intent msgIntent = new Intent(this.activity.getApplicationContext(), Tweet.class);
        this.tellFriend.startActivity(msgIntent);

    }

}
