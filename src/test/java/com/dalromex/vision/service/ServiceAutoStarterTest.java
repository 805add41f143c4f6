/*
 * Sends the boot-completed broadcast to the application, once with a signed-in account and once
 * without one, each time starting from a fresh provider database. With an account, an AndroidHost
 * is pumped with follow on every poll until the SIP manager reports it is registered. Without one,
 * the test lets the main looper and background work settle and then checks that no service was
 * started.
 */
package com.dalromex.vision.service;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalromex.vision.AndroidHost;
import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.VippieApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After the phone starts, a set-up account goes online by itself; without one nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAutoStarterTest {

    @Before
    public void freshDatabase() {
        ProviderAccount.freshDatabase();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRegistersTheAccount() throws Exception {
        ProviderAccount.signIn("48600700840");
        AndroidHost host = new AndroidHost();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ProviderAccount.await(() -> {
            // follow runs inside each poll; a checked exception from it is rethrown unchecked with
            // its cause kept.
            try {
                host.follow();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return VippieApplication.getSipManager().isRegistered();
        }, "registered");
    }

    @Test
    public void bootWithoutAnAccountStartsNothing() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The 300 ms pause gives work started off the main thread time to request a service before
        // the check.
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
