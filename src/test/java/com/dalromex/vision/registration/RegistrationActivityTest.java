/*
 * Drives the registration screen end to end against ProviderServer, which is started again before
 * each test with the saved settings cleared. The helpers build the activity with Poland as the
 * network country, type a number, press register and confirm the dialog that repeats the number
 * with its +48 prefix. askForCode then waits until the code section shows. Tests read the code the
 * server sent and either deliver it as an SMS broadcast or type a wrong one, then check the saved
 * account, the next activity or the latest toast. Conditions that depend on the server's reply are
 * polled with ProviderAccount.await instead of being asserted at once.
 */
package com.dalromex.vision.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.dalromex.vision.Main;
import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.activation.ActivationCodeFromSmsBroadcastReceiverTest;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.settings.SettingsHost;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import provider.ProviderServer;

/**
 * Registration by phone number against the provider stand-in: the number gets a code by SMS, the
 * code activates the account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * Replaced by each call to enter, so a test always reads the activity built for its latest
     * number.
     */
    private RegistrationActivity activity;

    @Before
    public void startProvider() throws Exception {
        ProviderServer.start();
        // Clearing settings lets wrongCodeIsRefused find the DTMF flag still off and lets the
        // activation test see only what its own registration saved.
        VippieApplication.clearSettings();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handlers and anything they posted before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens registration in Poland (by the network), enters the number and confirms the SMS. */
    private void askForCode(String number) throws InterruptedException {
        enter(number);
        // The code section turns visible only once the server has answered the number, so its
        // visibility is polled rather than checked straight after the click.
        ProviderAccount.await(() -> activity.findViewById(R.id.verification_code_section).getVisibility() == View.VISIBLE,
                "asked for the code");
    }

    private void enter(String number) {
        Context context = RuntimeEnvironment.getApplication();
        // The network country "pl" is what makes the screen prefix the number with +48, as the
        // dialog check below expects.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pl");
        // setup takes the activity through create, start and resume, so its views exist before the
        // text is set.
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.registration_phone_number_value)).setText(number);
        activity.findViewById(R.id.registration_register_button).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must carry the full international number, for example "+48601200300"
        // for "601200300".
        assertTrue(shadowOf(question).getMessage().toString().contains("+48" + number));
        confirm(question);
    }

    @Test
    public void aNumberWithNoDigitsIsRefused() throws Exception {
        // An empty number still reaches the confirmation dialog, because enter asserts on it, and
        // the refusal only shows afterwards as a toast, hence the wait.
        enter("");
        String refused = activity.getString(R.string.registration_wrong_number);
        ProviderAccount.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "refused");
        // The refused number never opens the code section.
        assertEquals(View.GONE, activity.findViewById(R.id.verification_code_section).getVisibility());
    }

    private void sendCode(String code) {
        ((EditText) activity.findViewById(R.id.verification_code_value)).setText(code);
        activity.findViewById(R.id.registration_send_code_button).performClick();
    }

    @Test
    public void codeFromTheSmsActivatesTheAccount() throws Exception {
        askForCode("601200300");
        // The server keys sent codes by the number without the plus sign: country "48" followed by
        // "601200300".
        String code = ProviderServer.codeSentTo("48601200300");
        // The broadcast goes to the SMS receiver, and the idle that follows lets it fill the code
        // field on the main thread.
        RuntimeEnvironment.getApplication().sendBroadcast(ActivationCodeFromSmsBroadcastReceiverTest
                .smsReceived("Your code: " + code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) activity.findViewById(R.id.verification_code_value)).getText().toString());

        // The dialog still current here is the confirmation from enter; keeping it lets the wait
        // end only when a new dialog, the activation result, appears.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.registration_send_code_button).performClick();
        ProviderAccount.await(() -> ShadowAlertDialog.getLatestAlertDialog() != question, "activated");
        // Confirming the result dialog is what saves the account and moves on.
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        SettingsHost settings = VippieApplication.getSettings();
        // The saved account should have the DTMF flag on, the country prefix "48", the full number
        // as user agent and a 13-character password.
        assertTrue(settings.isDtmfEnabled());
        assertEquals("48", settings.getCountryPrefix());
        assertEquals("48601200300", settings.getUserAgent());
        assertEquals(13, settings.getPassword().length());
        // the provider knows the saved login and password
        assertNotEquals("401", new HttpSender().post(Arrays.asList(new BasicNameValuePair("l", settings.getCallerId()),
                new BasicNameValuePair("p", settings.getPassword())), "https://sip2.provider.example/vm.ashx", null));
        // After confirming, Main is started and registration finishes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        askForCode("601200400");
        // "12" is refused with its own toast without any wait, so this check runs before any
        // request reaches the server.
        sendCode("12");
        assertEquals(activity.getString(R.string.registration_invalid_verification_code), ShadowToast.getTextOfLatestToast());

        String code = ProviderServer.codeSentTo("48601200400");
        // Any code other than the sent one works: "4711" becomes "4712", and "9999" becomes "1000"
        // rather than "10000".
        sendCode(code.equals("9999") ? "1000" : String.valueOf(Integer.parseInt(code) + 1));
        String refused = activity.getString(R.string.registration_wrong_authorisation_code);
        ProviderAccount.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "refused");
        // A refused code leaves the DTMF flag off, so nothing was saved.
        assertFalse(VippieApplication.getSettings().isDtmfEnabled());
    }
}
