/*
 * On any click, opens FeedbackActivity from the help screen, building the intent with the
 * HelpActivity's stored context field.
 */
package com.dalromex.vision.dialer;

import android.content.Intent;
import android.view.View;

final class HelpFeedbackClickListener implements View.OnClickListener {

    final HelpActivity activity;

    HelpFeedbackClickListener(final HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.startActivity(new Intent(activity.context, FeedbackActivity.class));
    }

}
