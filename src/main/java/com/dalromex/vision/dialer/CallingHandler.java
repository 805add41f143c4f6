/*
 * Handler bound to NewCallingActivity, which drops any message that arrives while the activity is
 * finishing.
 */
package com.dalromex.vision.dialer;

import android.os.Handler;
import android.os.Message;

final class CallingHandler extends Handler {

    final NewCallingActivity activity;

    CallingHandler(final NewCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {

        if(activity.isFinishing()) {
            return;
        }

    }

}
