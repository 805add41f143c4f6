/*
 * Forwards every click on its view to the activity's onDialpadClick, holding no state beyond the
 * activity.
 */
package com.dalromex.vision.dialer;

import android.view.View;

final class DialerButtonClickListener implements View.OnClickListener {

	final DialerActivity activity;

    DialerButtonClickListener(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onDialpadClick();
    }
}
