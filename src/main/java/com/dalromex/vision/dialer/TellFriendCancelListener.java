/*
 * Dialog button listener that cancels its own dialog, so any cancel listener on that dialog runs
 * rather than only a plain dismiss.
 */
package com.dalromex.vision.dialer;

import android.content.DialogInterface;

final class TellFriendCancelListener implements DialogInterface.OnClickListener {

    final TellFriendActivity activity;

    TellFriendCancelListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

}
