/*
 * Each test starts the provider server, sets the version name that the package manager reports,
 * clears the application's keep-running flag and launches the dialer tabs activity. It then waits
 * for the result of the version check. Version 0.8 gets a mandatory dialog that cannot be
 * cancelled, and its negative button finishes the activity and stops the app. Version 0.9 gets an
 * optional dialog, and its negative button lets the app go on to registration. Version 1.0 gets no
 * dialog: the test only waits for the keep-running flag to be set again.
 */
package com.dalromex.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import provider.ProviderServer;

/**
 * The main screen asks the provider for the versions on start (stubs/provider/data: the lowest
 * allowed is 0.9, the current one 1.0); an older app must update or exit, one in between may.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void freshDatabase() {
        // Runs before each test, so stored state such as a sign-in from an earlier test does not
        // affect this version check.
        ProviderAccount.freshDatabase();
    }

    /**
     * JUnit builds a new instance for each test method, so this is resolved once per test; it
     * supplies the expected strings and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewerMandatoryVersionAsksToUpdateOrExit() throws Exception {
        DialerTabsActivity tabs = startWithVersion("0.8");
        // The dialog only appears after the provider has answered, so the test polls until a
        // latest dialog exists instead of asserting at once.
        ProviderAccount.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "asked");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.hello_title_obligatory), shadowOf(dialog).getTitle().toString());
        // A mandatory update must not be dismissible with back, which leaves update or exit as the
        // only ways out.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper, so the finishing state is settled
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.isFinishing());
        assertFalse(VippieApplication.isAppRunning());
    }

    @Test
    public void anOptionalUpdatePutOffLeavesTheAppOnline() throws Exception {
        // Signs in first, so that once the update is put off there is an account to register.
        ProviderAccount.signIn("48600900100");
        AndroidHost host = new AndroidHost();
        startWithVersion("0.9");
        ProviderAccount.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "asked");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.hello_title_optional), shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Passing here shows that putting off an optional update lets startup continue until the
        // host has followed and the SIP manager is registered.
        ProviderAccount.await(() -> host.followed() && VippieApplication.getSipManager().isRegistered(), "online");
    }

    @Test
    public void anUpToDateAppAsksNothing() throws Exception {
        startWithVersion("1.0");
        // startWithVersion cleared this flag, so it turning true marks this run's check as done;
        // idling afterwards flushes any dialog the check posted.
        ProviderAccount.await(VippieApplication::isKeepRunning, "checked");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private DialerTabsActivity startWithVersion(String version) throws Exception {
        ProviderServer.start();
        // Set before the activity starts, because the check reads the version name when the
        // activity starts; for example "0.8" is below the lowest allowed 0.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        // Without this reset a flag left set by an earlier test would satisfy the await in
        // anUpToDateAppAsksNothing at once.
        VippieApplication.setKeepRunning(false);
        return Robolectric.setupActivity(DialerTabsActivity.class);
    }
}
