/*
 * Runnable that shows a fixed English message about a badly deactivated account as a long toast,
 * using the callback activity's context.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

final class BadDeactivatedNotifier implements Runnable {

    final RegistrationCallback callback;

    BadDeactivatedNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context, "Badly deactivated account error",
                Toast.LENGTH_LONG).show();
    }

}
