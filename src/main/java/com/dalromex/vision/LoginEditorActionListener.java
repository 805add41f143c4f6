/*
 * Keyboard-action handler for the login form: on any editor action it hides the soft keyboard
 * using the password field's window token, then runs LoginScreen.saveAndEnter, as the login button
 * does.
 */
package com.dalromex.vision;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginScreen screen;

    LoginEditorActionListener(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onEditorAction(TextView exampleView, int actionid, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager)screen.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(screen.passwordField.getWindowToken(), 0);
        screen.saveAndEnter();
        // Returning false reports the action as unhandled, so the framework may still apply its
        // default behaviour.
        return false;
    }
}
