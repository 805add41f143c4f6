/*
 * Runnable that shows the registration_too_many_authorisation_attempts text as a long toast, with
 * the context and the text taken from the registration callback's activity.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class TooManyAttemptsNotifier implements Runnable {

    final RegistrationCallback callback;

    TooManyAttemptsNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                callback.activity.getText(R.string.registration_too_many_authorisation_attempts),
                Toast.LENGTH_LONG).show();
    }

}
