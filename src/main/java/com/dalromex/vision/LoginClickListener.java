/*
 * Click handler that delegates to LoginScreen.saveAndEnter, the same step the keyboard action
 * runs.
 */
package com.dalromex.vision;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final LoginScreen screen;

    LoginClickListener(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        screen.saveAndEnter();
    }
}
