/*
 * Brings the dialer back. Registration is restarted first when the SIP manager reports it as
 * required, then DialerTabsActivity is started with the ACTION_RESTORE action.
 */
package com.dalromex.vision.dialer;

import android.content.Intent;

import com.dalromex.vision.DialerTabsActivity;
import com.dalromex.vision.VippieApplication;

final class RestoreDialerTabsTask implements Runnable {
    final BaseCallingActivity activity;

    RestoreDialerTabsTask(BaseCallingActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {

        // start account registration if needed
        if (VippieApplication.getSipManager().isRegistrationRequired()) VippieApplication.restartRegistration();

        // show dialer
        Intent notificationIntent = new Intent(activity, DialerTabsActivity.class)
                .setAction("ACTION_RESTORE")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets the dialer open in a new task or bring its existing task
        // forward.
        activity.startActivity(notificationIntent);
    }
}
