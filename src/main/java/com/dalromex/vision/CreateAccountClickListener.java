package com.dalromex.vision;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.registration.RegistrationActivity;

/**
 * Opens registration by phone number from the login screen.
 */
final class CreateAccountClickListener implements View.OnClickListener {
    final LoginScreen screen;

    CreateAccountClickListener(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        screen.startActivity(new Intent(screen, RegistrationActivity.class));
        screen.finish();
    }
}
