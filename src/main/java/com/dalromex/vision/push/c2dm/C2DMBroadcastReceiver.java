/*
 * Hands each received broadcast Intent to C2DMBaseReceiver.handleIntent. It then sets the
 * broadcast result to RESULT_OK with no data or extras, which matters only for ordered broadcasts.
 */
package com.dalromex.vision.push.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        C2DMBaseReceiver.handleIntent(context, intent);
        setResult(Activity.RESULT_OK, null , null );
    }
    
}
