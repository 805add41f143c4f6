/*
 * Runnable that shows the registration_problem_with_internet_connection text as a long toast, with
 * the context and the text taken from the registration callback's activity; it has no other
 * effect.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class InternetProblemNotifier implements Runnable {

    final RegistrationCallback callback;

    InternetProblemNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                callback.activity.getText(R.string.registration_problem_with_internet_connection),
                Toast.LENGTH_LONG).show();
    }

}
