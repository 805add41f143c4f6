/*
 * Checks that the top-up screen loads the provider's page for the stored user name. The name is
 * written to the settings store and committed before the activity is built, because the loaded URL
 * carries it as the l parameter. The page's WebViewClient must let ordinary links load in place
 * but finish the activity on the exit link.
 */
package com.dalromex.vision.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top-up screen shows the provider's page for the account and closes on its exit link. */
@RunWith(RobolectricTestRunner.class)
public class TopUpActivityTest {

    @Test
    public void opensTheProvidersPageForTheLoginAndClosesOnItsExitLink() {
        VippieApplication.getSettings().getSettingsStore().get("settings_key_user_name").set("7000001");
        VippieApplication.getSettings().getSettingsStore().commit();
        TopUpActivity screen = Robolectric.buildActivity(TopUpActivity.class).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.top_up_web);

        assertEquals("https://sip2.provider.example/topup.ashx?l=7000001", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("cpjs"));
        // Returning false lets the WebView follow the link itself, so a later step of the same
        // page keeps the screen open.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://sip2.provider.example/topup.ashx?l=7000001&step=2"));
        assertFalse(screen.isFinishing());
        // A URL ending in the exit fragment is handled by the client itself, which returns true
        // and finishes the screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://sip2.provider.example/topup.ashx#exit"));
        assertTrue(screen.isFinishing());
    }
}
