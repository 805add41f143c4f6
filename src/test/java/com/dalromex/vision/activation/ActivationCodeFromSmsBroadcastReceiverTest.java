/*
 * Builds a raw 3GPP SMS_RECEIVED broadcast around a text and sends it through the application. It
 * then runs the main looper so the receiver handles it, and collects the broadcasts that carry the
 * receiver's activation action. The text with "4821" should produce one such broadcast carrying
 * that code, while the phone number in the same text is ignored. A text holding only a time and a
 * room number should produce none.
 */
package com.dalromex.vision.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming SMS, as the phone delivers it, is read for the activation code. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeFromSmsBroadcastReceiverTest {

    /** The SMS_RECEIVED broadcast of one GSM SMS-DELIVER holding text (UCS-2). */
    public static Intent smsReceived(String text) {
        // The PDU is assembled by hand: the fixed header from the existing comment, then the body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UTF-16BE gives two bytes for each character, so "4821" becomes an 8-byte body, and 8 is
        // the value written as the final header byte.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // no SMSC; SMS-DELIVER; sender "1234"; protocol 0; UCS-2; time stamp; body
        pdu.writeBytes(new byte[] { 0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08,
                0x42, 0x21, 0x11, 0x21, 0x43, 0x65, 0x00, (byte) body.length });
        // The body follows the length byte directly.
        pdu.writeBytes(body);
        // "pdus" holds an array of PDU byte arrays, one per message part, and "format" names the
        // encoding so the platform's SMS parsing reads them as GSM.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp");
    }

    private List<Intent> activationBroadcastsAfter(String sms) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the recorded broadcasts stops the second call in the test from counting the
        // activation broadcast caused by the first SMS.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(smsReceived(sms));
        // Broadcast receivers are dispatched on the main looper, so nothing is delivered until it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> found = new ArrayList<Intent>();
        // The recorded list also holds the SMS broadcast itself, which is why only the activation
        // action is kept.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (ActivationCodeFromSmsBroadcastReceiver.ACTIVATION_ACTION.equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    @Test
    public void codeInAnSmsIsHandedOnAndOtherNumbersAreNot() {
        List<Intent> sent = activationBroadcastsAfter("Your code: 4821. Call 0800123456 for help.");
        assertEquals(1, sent.size());
        assertEquals("4821", sent.get(0).getStringExtra(ActivationCodeFromSmsBroadcastReceiver.activationCodeExtra));

        // Times, room numbers and other digit runs in the text must not be taken as a code; here
        // that yields an empty list.
        assertTrue(activationBroadcastsAfter("Meet at 10:30, room 12345").isEmpty());
    }
}
