/*
 * Runnable that shows the registration_wrong_authorisation_code text as a long toast, with the
 * context and the message taken from the registration callback's activity.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class WrongCodeNotifier implements Runnable {

    final RegistrationCallback callback;

    WrongCodeNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                callback.activity.getText(R.string.registration_wrong_authorisation_code),
                Toast.LENGTH_LONG).show();
    }

}
