/*
 * Makes the logo visible again; FocusChangeListener posts it with a delay, and it reaches the logo
 * through that listener's activity.
 */
package com.dalromex.vision.registration;

import android.view.View;

final class ShowLogoRunnable implements Runnable {

    final FocusChangeListener focusListener;

    ShowLogoRunnable(FocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public final void run() {
        this.focusListener.activity.logoView.setVisibility(View.VISIBLE);
    }
}
