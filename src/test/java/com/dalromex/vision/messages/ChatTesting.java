package com.dalromex.vision.messages;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.settings.SettingsEditor;
import com.jalvatra.messages.Conversation;
import com.jalvatra.messages.Message2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import provider.ProviderServer;

/** What the chat tests share: a fresh store, an account at the provider, the account online. */
final class ChatTesting {

    private ChatTesting() {
    }

    /** The store and its database outlive a test: each test starts with its own. */
    static void reset() {
        DatabaseHelper.closeDatabase();
        DatabaseHelper.open(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MessageManagerImpl.class, "instance", null);
    }

    /** Makes an account at the provider for the number, as registration does, and goes online. */
    static void online(String number) throws Exception {
        ProviderServer.start();
        String udid = "chat-" + number;
        post("https://sip.registration.example/register.ashx", "os=and&udid=" + udid + "&cc=48&pn=" + number);
        String login = post("https://sip.registration.example/register.ashx", "os=and&udid=" + udid + "&cc=48&pn="
                + number + "&p=secret123456&code=" + ProviderServer.codeSentTo(number));
        SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
        settings.get("settings_key_user_name").set(login);
        settings.get("settings_key_password").set("secret123456");
        settings.get("settings_key_sip_server").set("sip.example");
        settings.commit();
        VippieApplication.setAppRunning(true);
        VippieApplication.startAutoRegistration();
        await(() -> VippieApplication.getSipManager().isRegistered(), "registered");
    }

    /** Runs the main looper until the condition holds; the stack answers on its own thread. */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The last message of the SIP thread with the address, or null. */
    static Message2 last(String address) {
        for (Object each : VippieApplication.getMessagesManager().getMessagesForThread(0)) {
            Conversation thread = (Conversation) each;
            if (thread.getTitle().equals(address)) {
                return thread.getLastMessage();
            }
        }
        return null;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Basic QVBJX1VTRVI6QVBJX1BBU1NXT1JE");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
            return text.useDelimiter("\\A").hasNext() ? text.next() : "";
        }
    }
}
