/*
 * Robolectric test of the main tab screen: it builds DialerTabsActivity, checks its five tab
 * buttons and that it opens on the dialer, switches to the calls log, then opens the more menu
 * from the last tab and picks settings.
 */
package com.dalromex.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalromex.vision.callslog.CallsLogActivity;
import com.dalromex.vision.dialer.DialerActivity;
import com.dalromex.vision.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: its tabs and the more menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void theTabsOpenOnTheDialerAndTheMoreMenuOpensAScreenAndCloses() {
        DialerTabsActivity tabs = Robolectric.buildActivity(DialerTabsActivity.class).setup().get();
        assertEquals(5, tabs.getTabWidget().getChildCount());
        assertTrue(tabs.getCurrentActivity() instanceof DialerActivity);
        // Index 3 is the calls log tab; index 4, the last, shows the more menu instead of a tab
        // screen.
        tabs.getTabWidget().getChildAt(3).performClick();
        assertTrue(tabs.getCurrentActivity() instanceof CallsLogActivity);

        tabs.getTabWidget().getChildAt(4).performClick();
        assertTrue(tabs.moreMenuShowing);
        tabs.moreMenu.getContentView().findViewById(R.id.more_settings_click_receiver).performClick();
        // Settings is started as its own activity from the tabs, which is why the tabs' shadow
        // records the intent.
        Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Picking an item hides the menu again.
        assertFalse(tabs.moreMenuShowing);
        // The current tab is still 3, the calls log, so showing the menu did not switch tabs.
        assertEquals(3, tabs.getTabHost().getCurrentTab());
    }
}
