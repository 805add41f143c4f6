/*
 * Click listener that makes NewCallingActivity redraw its content, without passing anything about
 * the clicked view.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class NewCallingActionClickListener implements View.OnClickListener {

    final NewCallingActivity activity;

    NewCallingActionClickListener(final NewCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.refreshContent();
    }

}
