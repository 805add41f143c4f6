/*
 * Runnable that shows the registration_wrong_number text as a long toast, handing the string
 * resource id directly to Toast with the activity context.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class WrongNumberNotifier implements Runnable {

    final RegistrationCallback callback;

    WrongNumberNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                R.string.registration_wrong_number,
                Toast.LENGTH_LONG).show();
    }

}
