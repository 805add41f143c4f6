/*
 * Holds the dialer activity only to reach its dialpad at click time, so the dialpad current at
 * that moment is used.
 */
package com.dalromex.vision.dialer;

import android.view.View;

/**
 * Clears the number entered on the dialpad.
 */
final class DialerAccountClickListener implements View.OnClickListener {

	final DialerActivity activity;

    DialerAccountClickListener(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.dialpad.clearNumber();
    }
}
