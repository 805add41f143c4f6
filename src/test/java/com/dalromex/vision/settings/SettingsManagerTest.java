/*
 * Checks SettingsManager as a SettingsHost. Values written through its SettingsEditor, or put
 * straight into the default SharedPreferences before it is built, must come back from the typed
 * getters. Account keys stored the way registration stores them turn DTMF and registration on and
 * fill the caller id, password, country prefix, user agent, proxy and port. Strings from the
 * preference screen come back parsed as numbers, sizes and flags. After a reset the account reads
 * as empty.
 */
package com.dalromex.vision.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What registration and the settings screen store is what the account getters give back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registrationValuesReadBackAsTheAccount() {
        SettingsHost host = new SettingsManager(context);
        // Before any account is stored, the DTMF flag is off.
        assertFalse(host.isDtmfEnabled());

        // as RegistrationActivity.completeRegistration and LoginRequest store them
        SettingsEditor settings = host.getSettingsStore();
        settings.get("settings_key_user_name").set("int4812345");
        settings.get("settings_key_password").set("secret");
        settings.get("settings_key_first_run").set(false);
        settings.get("settings_key_registered").set(true);
        settings.get("settings_key_country_code").set("48");
        settings.get("settings_key_display_name").set("48600100200");
        settings.get("settings_key_sip_server").set("sip.example");
        settings.get("settings_key_sip_port").set("5070");
        // The values are committed before any getter reads them back.
        settings.commit();

        assertTrue(host.isDtmfEnabled());
        assertTrue(host.isRegistered());
        assertEquals("int4812345", host.getCallerId());
        assertEquals("secret", host.getPassword());
        assertEquals("secret", host.getDisplayName());
        assertEquals("48", host.getCountryPrefix());
        // The user agent comes from the display-name key, which here holds the full number.
        assertEquals("48600100200", host.getUserAgent());
        assertEquals("sip.example", host.getProxyAddress());
        // The port is stored as the string "5070" and read back as the int 5070.
        assertEquals(5070, host.getPort());
    }

    @Test
    public void preferenceScreenTextAndFlagsAreReadTyped() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // These go into the default preferences before the manager is built so that it loads them;
        // the port "x" is not a number on purpose.
        prefs.edit().putString("settings_key_default_call", "2").putString("settings_key_video_res", "640x480")
                .putBoolean("settings_key_bluetooth", true).putString("settings_key_sip_port", "x").commit();
        SettingsHost host = new SettingsManager(context);

        assertEquals(2, host.getCallMode());
        // "640x480" gives a width of 640.
        assertEquals(640, host.getVideoResolution().width);
        assertTrue(host.isBluetoothEnabled());
        // a port that is not a number falls back to the SIP default
        assertEquals(5060, host.getPort());
        // A key that was never written reads as an empty string.
        assertEquals("", host.getSettingsStore().get("settings_key_push_reg_id").getString());
    }

    @Test
    public void resetForgetsTheAccount() {
        SettingsHost host = new SettingsManager(context);
        SettingsEditor settings = host.getSettingsStore();
        settings.get("settings_key_user_name").set("int4812345");
        settings.get("settings_key_first_run").set(false);
        settings.commit();

        // as SettingsHandler does on deactivation
        settings.reset();
        settings.apply();
        settings.load(PreferenceManager.getDefaultSharedPreferences(context));

        assertEquals("", host.getCallerId());
        assertFalse(host.isDtmfEnabled());
    }
}
