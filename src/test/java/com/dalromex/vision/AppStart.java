package com.dalromex.vision;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.dalromex.vision.activation.ActivationCodeFromSmsBroadcastReceiverTest;
import com.dalromex.vision.registration.RegistrationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import provider.ProviderServer;

/**
 * The start (see README): the app run from its launcher under Robolectric, its web requests served
 * by the provider stand-in and its SIP stack by the stack's stand-in. On the first run the
 * launcher opens registration; a number is registered there, the code arriving by SMS; the app
 * then starts again with the account in its settings, opens the main tabs and registers the SIP
 * account; then each tab and each screen of the more menu is opened. Each screen opened is saved
 * as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final String NUMBER = "601000001";

    private final AndroidHost host = new AndroidHost();
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        // Started before the app, so its first request finds the provider.
        ProviderServer.start();
        screens.mkdirs();
        // Cleared so that the launcher sees a first run and opens registration.
        VippieApplication.clearSettings();

        Application app = RuntimeEnvironment.getApplication();
        // a phone on a Polish network: registration offers Poland
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pl");
        // NEW_TASK because the application context, not an activity, starts it.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // find fails the test with an AssertionError when registration did not open.
        RegistrationActivity registration = find(open(), RegistrationActivity.class);

        // the user registers a number; the provider's code reaches the phone by SMS
        ((EditText) registration.findViewById(R.id.registration_phone_number_value)).setText(NUMBER);
        registration.findViewById(R.id.registration_register_button).performClick();
        // Accepts the dialog the register button opened; the code section shows only once the
        // request is answered.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> registration.findViewById(R.id.verification_code_section).getVisibility() == View.VISIBLE);
        // The provider keeps the code under the number with the country prefix, "48" +
        // "601000001".
        String code = ProviderServer.codeSentTo("48" + NUMBER);
        RuntimeEnvironment.getApplication().sendBroadcast(ActivationCodeFromSmsBroadcastReceiverTest
                .smsReceived("Your code: " + code));
        await(() -> code.equals(((EditText) registration.findViewById(R.id.verification_code_value)).getText().toString()));
        // Taken before the click so the wait below can tell the next dialog from this one.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        registration.findViewById(R.id.registration_send_code_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != asked);
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        // with the account in the settings the launcher opens the main tabs, which go online
        DialerTabsActivity tabs = find(open(), DialerTabsActivity.class);
        // follow runs inside the wait, because registering needs the services the tabs start,
        // which may come later.
        await(() -> {
            host.follow();
            return VippieApplication.getSipManager().isRegistered();
        });
        System.out.println("start: SIP account " + VippieApplication.getSettings().getCallerId() + " registered");
        // the tabs, each opened by its tab button
        for (int tab = 0; tab < 4; tab++) {
            tabs.getTabWidget().getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shot(tabs, tabs.getCurrentActivity().getClass().getName());
        }
        // the screens of the more menu, each opened from the menu and left again
        for (int item : new int[] { R.id.more_my_profile_click_receiver, R.id.more_voicemail_click_receiver,
                R.id.more_settings_click_receiver, R.id.more_tell_friends_click_receiver,
                R.id.more_top_up_click_receiver, R.id.more_help_click_receiver }) {
            // The menu is opened again whenever it is not showing before the next pick.
            if (!tabs.moreMenuShowing) {
                tabs.getTabWidget().getChildAt(4).performClick();
            }
            tabs.moreMenu.getContentView().findViewById(item).performClick();
            // Each screen is finished after its shot, so the next pick starts from the tabs.
            for (Activity screen : open()) {
                screen.finish();
            }
        }
    }

    /** Runs what the app asked the system for; saves and names each screen it opened. */
    private List<Activity> open() throws Exception {
        List<Activity> opened = host.follow();
        for (Activity activity : opened) {
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that finished while starting is not shot.
            if (!activity.isFinishing()) {
                shot(activity, activity.getClass().getName());
            }
        }
        return opened;
    }

    private void shot(Activity activity, String screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1: a view not laid out has size 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Numbered in order and named without the package, e.g. "03-DialerTabsActivity.png".
        File file = new File(screens, String.format("%02d-%s.png", ++shots, screen.substring(screen.lastIndexOf('.') + 1)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: opened " + screen + " -> " + file);
    }

    private static <T> T find(List<Activity> opened, Class<T> type) {
        for (Activity activity : opened) {
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        throw new AssertionError("the app did not open " + type.getSimpleName() + ": " + opened);
    }

    private static void confirm(AlertDialog dialog) {
        // The dialog must exist and have a positive button, or this throws.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds: the stand-ins answer on their own threads. */
    private static void await(Condition condition) throws Exception {
        // 15 seconds in all; the assertion fails the test once past it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("the start timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
