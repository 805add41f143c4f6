/*
 * Handler for SplashActivity in which a message whose what is 0 tells the activity to proceed, and
 * any other message falls through to the default Handler handling.
 */
package com.dalromex.vision.dialer;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {

        switch(msg.what) {
            case 0:
                activity.proceed();
                break;
            default:
                super.handleMessage(msg);
                break;
        }

    }

}
