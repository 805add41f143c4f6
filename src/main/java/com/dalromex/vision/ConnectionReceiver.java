package com.dalromex.vision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told of each change of the network connection: the account registers again over the new one
 * (or waits for one, when there is none).
 */
final class ConnectionReceiver extends BroadcastReceiver {

    ConnectionReceiver(Context context) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The state at registering the receiver is no change.
        if (!isInitialStickyBroadcast()) {
            VippieApplication.registerIfPossible(true);
        }
    }
}
