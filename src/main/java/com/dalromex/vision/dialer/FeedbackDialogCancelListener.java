/*
 * Dialog button listener for FeedbackActivity whose click does nothing, so pressing the button
 * only lets the dialog close in the standard way.
 */
package com.dalromex.vision.dialer;

import android.content.DialogInterface;

final class FeedbackDialogCancelListener implements DialogInterface.OnClickListener {

    final FeedbackActivity activity;

    FeedbackDialogCancelListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
