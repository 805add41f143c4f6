/*
 * Robolectric test of the login screen: it types a user and password, presses continue, then
 * checks the saved settings, the dialer intent the screen started with its action and clear-top
 * flag, and that the screen finishes.
 */
package com.dalromex.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalromex.vision.settings.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login with user and password saves the account and opens the dialer. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginSavesTheAccountAndOpensTheDialer() {
        // Starts from empty settings so the values checked below can only have come from this
        // login.
        VippieApplication.clearSettings();
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(" 4812345 ");
        ((EditText) screen.findViewById(R.id.login_password)).setText("Secret1");
        screen.findViewById(R.id.login_button_continue).performClick();

        SettingsHost settings = VippieApplication.getSettings();
        // The user was typed with spaces around it and is saved without them, so the screen trims
        // the login before storing it.
        assertEquals("4812345", settings.getCallerId());
        assertEquals("Secret1", settings.getPassword());
        assertTrue(settings.isDtmfEnabled());
        Intent dialer = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dalromex.vision.dialer.DialerActivity", dialer.getComponent().getClassName());
        assertEquals("ACTION_NO_SPLASH", dialer.getAction());
        // Only the clear-top bit is tested, so other flags set alongside it do not fail the check.
        assertTrue((dialer.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
