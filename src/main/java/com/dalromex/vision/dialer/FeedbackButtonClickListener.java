/*
 * Forwards clicks on the view it is attached to to FeedbackActivity.onSendClicked, without looking
 * at which view was clicked.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class FeedbackButtonClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackButtonClickListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onSendClicked();
    }

}
