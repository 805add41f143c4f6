package com.dalromex.vision.dialer;

import android.view.View;

/**
 * Passes the click on to the dialpad's own handler.
 */
final class DialerAccountClickListener implements View.OnClickListener {

	final DialerActivity activity;

    DialerAccountClickListener(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.dialpad.handleClick();
    }
}
