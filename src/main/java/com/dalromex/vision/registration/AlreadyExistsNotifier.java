/*
 * Runnable that shows the registration_already_exist_number text as a long toast, taking both the
 * context and the text from the registration callback's activity.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class AlreadyExistsNotifier implements Runnable {

    final RegistrationCallback callback;

    AlreadyExistsNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                callback.activity.getText(R.string.registration_already_exist_number),
                Toast.LENGTH_LONG).show();
    }

}
