/*
 * On click, reads the digits currently on the dialpad and hands them to the activity's dialNumber
 * unchanged.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class DialerCallClickListener implements View.OnClickListener {

	final DialerActivity activity;

    DialerCallClickListener(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        String number = activity.dialpad.getNumber();
        activity.dialNumber(number);
    }
}
