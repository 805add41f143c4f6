/*
 * Builds SettingsActivity under Robolectric on a fresh provider database and works its preferences
 * by key. A changed list value must reach VippieApplication's settings host once the screen
 * pauses. The STUN mode enables or disables the server field. The push box starts the unregister
 * or register service and clears the stored id. The legal entry opens SimpleWebView on the EULA
 * string. Deactivation, once confirmed, empties the caller id and finishes the screen.
 */
package com.dalromex.vision.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.dialer.SimpleWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the settings screen changes is what the app reads; push follows its box; deactivation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void freshDatabase() {
        ProviderAccount.freshDatabase();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aChangedSettingIsReadBackThroughTheHost() {
        // The controller is kept, not just the activity, so the screen can be paused; the new
        // value is read back only after that pause.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListPreference callType = (ListPreference) screen.get().findPreference("settings_key_default_call");
        callType.setValue("2");
        screen.pause();

        assertEquals(2, VippieApplication.getSettings().getCallMode());
        // The summary follows the chosen value: "2" shows "Video".
        assertEquals("Video", callType.getSummary());
    }

    /** The STUN server can be typed only while STUN uses an own server (mode 2). */
    @Test
    public void theStunServerIsEditableOnlyForAnOwnServer() {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        ListPreference mode = (ListPreference) screen.findPreference("settings_key_stun_mode");
        Preference server = screen.findPreference("settings_key_stun_server");
        // With the default mode the server field starts disabled, and only mode "2" enables it.
        assertFalse(server.isEnabled());
        mode.setValue("2");
        assertTrue(server.isEnabled());
        mode.setValue("1");
        assertFalse(server.isEnabled());
    }

    @Test
    public void pushFollowsItsCheckBox() {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        CheckBoxPreference push = (CheckBoxPreference) screen.findPreference("settings_key_push_notifications");
        SettingsEditor store = VippieApplication.getSettings().getSettingsStore();
        // An old registration id is stored and committed first, so unchecking has an id to clear.
        store.get("settings_key_push_reg_id").set("old-id");
        store.commit();

        push.setChecked(false);
        // Unchecking starts a service with the UNREGISTER action and empties the stored id;
        // checking again starts one with REGISTER.
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
        assertEquals("", store.get("settings_key_push_reg_id").getString());
        push.setChecked(true);
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void theLegalPageOpensInTheAppsWebView() {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        Preference legal = screen.findPreference("settings_key_legal");
        // The click listener is called directly with its own preference, as a tap on the entry
        // would call it.
        legal.getOnPreferenceClickListener().onPreferenceClick(legal);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleWebView.class.getName(), next.getComponent().getClassName());

        // The web view is built from the intent the settings screen started, so it gets whatever
        // that intent carries.
        SimpleWebView page = Robolectric.buildActivity(SimpleWebView.class, next).setup().get();
        // The page loads the dialer_eula string as its URL.
        assertEquals(app.getString(R.string.dialer_eula),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.simple_web_view)).getLastLoadedUrl());
    }

    @Test
    public void deactivatingRemovesTheAccount() throws Exception {
        // Signing in first gives the screen an account whose caller id deactivation can remove.
        ProviderAccount.signIn("48600700820");
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        Preference deactivate = screen.findPreference("settings_deactivate_acount");
        deactivate.getOnPreferenceClickListener().onPreferenceClick(deactivate);
        // Deactivation asks first; the positive button confirms, and the idle lets the handlers
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", VippieApplication.getSettings().getCallerId());
        assertTrue(screen.isFinishing());
    }
}
