package com.dalromex.vision;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalromex.vision.callslog.CallsLogStore;
import com.dalromex.vision.contacts.ContactsRepository;
import com.dalromex.vision.messages.MessageManagerImpl;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.service.sipevents.SipEngine;
import com.dalromex.vision.service.sipevents.SipServiceException;
import com.dalromex.vision.settings.SettingsEditor;
import com.dalromex.vision.sip.SipManager;
import com.dalromex.vision.sip.SipServersManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import provider.ProviderServer;

/** An account at the provider stand-in, stored as registration stores it, for the screens' tests. */
public final class ProviderAccount {

    private ProviderAccount() {
    }

    /**
     * The app's database, the stores kept from it and the SIP stack are static, and would still
     * hold the last test's: each test starts with its own, as a new process of the app would.
     */
    public static void freshDatabase() {
        VippieApplication.clearSettings();
        // Nulling the singleton fields lets each store be built again over the reopened database.
        ReflectionHelpers.setStaticField(ContactsRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(CallsLogStore.class, "instance", null);
        ReflectionHelpers.setStaticField(MessageManagerImpl.class, "instance", null);
        // The database is closed before it is opened again, so no connection from the last test
        // stays in use.
        DatabaseHelper.closeDatabase();
        DatabaseHelper.open(RuntimeEnvironment.getApplication());
        try {
            // Release is called only on a stack that was initialized. Its checked failure is
            // rethrown unchecked, since this method declares no exception.
            if (SipEngine.isInitialized()) {
                SipEngine.release();
            }
        } catch (SipServiceException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setStaticField(SipManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SipManager.class, "service", null);
        SipServersManager.clearServers();
    }

    /**
     * A fresh app whose account at the provider goes online: the SIP service the app starts is run
     * as the phone would run it, until the account is registered. The host goes on serving the test.
     */
    public static AndroidHost online(String number) throws Exception {
        freshDatabase();
        signIn(number);
        VippieApplication.setAppRunning(true);
        VippieApplication.startAutoRegistration();
        AndroidHost host = new AndroidHost();
        // Registration runs on the SIP service's threads. The wait needs both the host's
        // followed() and the manager's registered state, within the ten seconds await allows.
        await(() -> host.followed() && VippieApplication.getSipManager().isRegistered(), "registered");
        return host;
    }

    /** Registers the number (country code and number) and returns the login. */
    public static String signIn(String number) throws Exception {
        ProviderServer.start();
        HttpSender sender = new HttpSender();
        String url = "https://sip.registration.example/register.ashx";
        // The udid is derived from the number, so signing in the same number again looks like the
        // same device. For example, "48600900100" gives "misc-48600900100".
        String udid = "misc-" + number;
        // The first post carries no code. A reply starting with "{" means the number was known,
        // and "l" holds its login. Any other reply leads to a second post with the password and
        // the code sent to the number, and that reply is the login.
        String known = sender.post(Arrays.asList(new BasicNameValuePair("udid", udid),
                new BasicNameValuePair("pn", number)), url, null);
        // the device registered the number before: the provider gives its account back
        String login = known.startsWith("{") ? new JSONObject(known).getString("l")
                : sender.post(Arrays.asList(new BasicNameValuePair("udid", udid), new BasicNameValuePair("pn", number),
                        new BasicNameValuePair("p", "secret123456"),
                        new BasicNameValuePair("code", ProviderServer.codeSentTo(number))), url, null);
        SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
        settings.get("settings_key_user_name").set(login);
        settings.get("settings_key_password").set("secret123456");
        settings.get("settings_key_display_name").set(number);
        // Nothing is stored until commit. The password set here must match the one posted at
        // registration.
        settings.get("settings_key_first_run").set(false);
        settings.commit();
        return login;
    }

    /** The forms the provider kept as reports (feedback, recommendations), oldest first. */
    public static List<Map<String, String>> reports() {
        Object server = ReflectionHelpers.getStaticField(ProviderServer.class, "running");
        return ReflectionHelpers.getField(server, "reports");
    }

    /** Runs the main looper until the condition holds; requests answer on their own threads. */
    public static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // The deadline is ten seconds from now. The condition is checked first, so one that
        // already holds returns without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not " + what);
            }
            // Idling runs what the answers from other threads posted to the main looper. The 20 ms
            // sleep gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
