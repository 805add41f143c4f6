/*
 * Hangup listener that ends the active call first and then refreshes the content, so the redraw
 * happens after the call has been ended.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class NewCallingHangupClickListener implements View.OnClickListener {

    final NewCallingActivity activity;

    NewCallingHangupClickListener(final NewCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.endActiveCall();
        activity.refreshContent();
    }

}
