/*
 * Status task for one call that does nothing once the activity is finishing. Otherwise it asks the
 * call manager to refresh its calls first, so that updateCallStatus runs after that refresh.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.CallData;

final class NewCallingStatusRunnable implements Runnable {

    final CallData call;
    final NewCallingActivity activity;

    NewCallingStatusRunnable(final NewCallingActivity activity, final CallData call) {
        this.activity = activity;
        this.call = call;
    }

    @Override
    public final void run() {

        if(!activity.isFinishing()) {
            VippieApplication.getSipManager().getCallManager().refreshCalls();
            activity.updateCallStatus(call);
        }

    }

}
