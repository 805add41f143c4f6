/*
 * Runnable that shows the registration_too_many_sms_request_from_the_same_device text as a long
 * toast. It then opens the call-me dialog as the other way to get the code.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class TooManySmsNotifier implements Runnable {

    final RegistrationCallback callback;

    TooManySmsNotifier(RegistrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.context,
                callback.activity.getText(R.string.registration_too_many_sms_request_from_the_same_device),
                Toast.LENGTH_LONG).show();
        callback.activity.showCallMeDialog();
    }

}
