/*
 * On click, builds and shows a yes/no dialog whose message is the post-on-wall question with the
 * app name substituted in. Yes opens the Tweet screen through TellFriendTweetClickListener, and no
 * cancels the dialog through TellFriendCancelListener.
 */
package com.dalromex.vision.dialer;

import android.app.AlertDialog;
import android.view.View;

import com.dalromex.vision.R;

final class TellFriendWallDialogClickListener implements View.OnClickListener {

    final TellFriendActivity activity;

    TellFriendWallDialogClickListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        // ask the user if she wants to post on the wall
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(String.format(activity.getResources().getString(R.string.twitter_post_on_wall_question), activity.getResources().getString(R.string.app_name)));

        alert.setPositiveButton(R.string.button_yes, new TellFriendTweetClickListener(activity, activity));
        alert.setNegativeButton(R.string.button_no, new TellFriendCancelListener(activity));

        AlertDialog alertDlg = alert.create();
        alertDlg.show();

    }

}
