/*
 * Runnable that shows the registration_try_in_hour text as a long toast, passing the string
 * resource id straight to Toast instead of resolving the text first.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class TryInHourNotifier implements Runnable {

    final RegistrationCallback callback;

    TryInHourNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                        R.string.registration_try_in_hour,
                        Toast.LENGTH_LONG).show();
    }

}
