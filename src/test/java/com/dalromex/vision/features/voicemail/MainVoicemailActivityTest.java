/*
 * Exercises the voicemail screen in three ways. Settings that are changed and left with back are
 * saved, then read back on the next opening. Voicemail lists that arrive as SIP text messages fill
 * the static MainVoicemailActivity.messages, which drives the counts and the list screen. A
 * message summary passed to the SIP stack's callback raises a notification that opens the screen.
 * openLoaded builds the activity and waits until its settings fetch has finished, so later reads
 * of widgets see loaded values. receive and message build the XML body and hand it straight to the
 * SIP message receiver.
 */
package com.dalromex.vision.features.voicemail;

import static com.dalromex.vision.ProviderAccount.await;
import static com.dalromex.vision.features.profile.MyProfileActivityTest.clickInMoreMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.sip.SipMessagesManager;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.pjsipwrapper.PjsipCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The voicemail screen: settings against the provider stand-in, messages from SIP, the waiting count. */
@RunWith(RobolectricTestRunner.class)
public class MainVoicemailActivityTest {

    /**
     * Every test opens the screen through this helper, so no assertion reads widgets before the
     * settings have arrived.
     */
    private static MainVoicemailActivity openLoaded(Intent intent) throws Exception {
        MainVoicemailActivity activity = Robolectric.buildActivity(MainVoicemailActivity.class, intent).setup().get();
        // currentTask is null once no fetch or save is running; right after setup the fetch is
        // still running.
        await(() -> activity.currentTask == null, "settings fetched");
        return activity;
    }

    @Test
    public void settingsChangedAndLeftWithBackAreFetchedNextTime() throws Exception {
        ProviderAccount.signIn("48601202100");
        Intent opened = shadowOf((Activity) clickInMoreMenu(R.id.more_voicemail_click_receiver)).getNextStartedActivity();
        assertEquals(MainVoicemailActivity.class.getName(), opened.getComponent().getClassName());
        MainVoicemailActivity activity = openLoaded(opened);
        ToggleButton toggle = activity.findViewById(R.id.voicemail_toggle_btn);
        // For this new number voicemail starts switched off and the main panel is hidden.
        assertFalse(toggle.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.voicemail_main_panel).getVisibility());

        // Checking the toggle shows the panel at once, before anything is saved.
        toggle.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voicemail_main_panel).getVisibility());
        ((EditText) activity.findViewById(R.id.voicemail_send_mail)).setText("vm@mail.example");
        // With changed settings, back starts a save instead of closing at once; the screen
        // finishes only when the save completes, so the test waits on isFinishing.
        activity.onBackPressed();
        // The lambda needs an effectively final variable, and activity is reassigned below, so a
        // copy is taken.
        MainVoicemailActivity saving = activity;
        await(() -> saving.isFinishing(), "saved and closed");

        // A second screen opened without an intent fetches the settings again; the checked toggle
        // and the address prove that the save reached the server.
        activity = openLoaded(null);
        assertTrue(((ToggleButton) activity.findViewById(R.id.voicemail_toggle_btn)).isChecked());
        assertEquals("vm@mail.example", ((EditText) activity.findViewById(R.id.voicemail_send_mail)).getText().toString());
        // nothing changed: back leaves without saving
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // With nothing changed, no save task was started, so the screen finishes at once and
        // currentTask stays null.
        assertEquals(null, activity.currentTask);
    }

    private static void receive(String list) {
        // The intent has the shape of a received SIP text message from the 950msg address. An id
        // derived from the list's hashCode gives each different list its own message id.
        Intent message = new Intent("com.dalromex.vision.MESSAGE_RECEIVED")
                .putExtra("EXTRA_MESSAGE_FROM", "sip:950msg@sip.example").putExtra("EXTRA_CONTENT_TYPE", "text/plain")
                .putExtra("EXTRA_MESSAGE_ID", "m" + list.hashCode())
                .putExtra("EXTRA_MESSAGE_BODY", "<?xml version=\"1.0\"?><voicemail_messages>" + list + "</voicemail_messages>");
        // onReceive is called directly with the application context, so parsing is finished before
        // the next statement runs.
        new SipMessagesManager.MessagesReceiver().onReceive(RuntimeEnvironment.getApplication(), message);
    }

    private static String message(int id, int type, String start) {
        // Builds one voicemail_message element; the id, the type and the start time vary, while
        // the caller, the display name and the 75-second duration stay fixed.
        return "<voicemail_message><id>" + id + "</id><caller_ani>48600100200</caller_ani><display_name>Ann</display_name>"
                + "<message_type>" + type + "</message_type><message_start>" + start + "</message_start>"
                + "<duration>75</duration></voicemail_message>";
    }

    @Test
    public void messagesFromTheServerAreCountedListedAndMarkedAsHeardAndOld() throws Exception {
        ProviderAccount.signIn("48601202200");
        // messages is static and outlives a single screen, so it is emptied first; otherwise lists
        // from other tests would change the counts.
        MainVoicemailActivity.messages.clear();
        // The first list stores 11 as type 0 and 12 as type 2; the second updates 11 to type 1 and
        // adds 13 as type 0.
        receive(message(11, 0, "2013-01-02 10:00:00") + message(12, 2, "2013-01-01 09:00:00"));
        // a later, indented list updates the known message and adds the new one
        receive("\n  " + message(11, 1, "2013-01-02 10:00:00") + "\n  " + message(13, 0, "2013-01-03 08:00:00") + "\n");

        MainVoicemailActivity activity = openLoaded(null);
        // Trace: 13 is type 0 and 11 is type 1, giving "1/1"; 12 is type 2, the only old one,
        // giving "1".
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.voicemail_text_new_unheard_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.voicemail_text_old_count)).getText().toString());

        // The click starts VoicemailList; its started intent is passed on to build that screen.
        activity.findViewById(R.id.voicemail_new_unheard_row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        VoicemailList list = Robolectric.buildActivity(VoicemailList.class, started).setup().get();
        ListView rows = list.getListView();
        // The two rows are 13 and 11; the old message 12 is not listed.
        assertEquals(2, rows.getAdapter().getCount());
        // newest first
        assertEquals("13", ((VoicemailMessage) rows.getAdapter().getItem(0)).messageId);
        // opening the new list marks the unheard ones as heard
        assertEquals(1, ((VoicemailMessage) rows.getAdapter().getItem(0)).type);

        // playing a message calls 950msg<id> and makes it an old one
        shadowOf(rows).performItemClick(0);
        // Played message 13 is now type 2, so it is old.
        assertEquals(2, ((VoicemailMessage) rows.getAdapter().getItem(0)).type);
        // The counts are recomputed explicitly. Message 11 is the only type 1 one and none is type
        // 0, giving "0/1"; 12 and 13 are old, giving "2".
        activity.refreshCounts();
        assertEquals("0/1", ((TextView) activity.findViewById(R.id.voicemail_text_new_unheard_count)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.voicemail_text_old_count)).getText().toString());
    }

    @Test
    public void theWaitingCountOfTheServersSummaryIsNotifiedAndOpensTheVoicemailScreen() throws Exception {
        // The summary reaches the app through the stack's callback, and this test brings the
        // account online rather than only signing in.
        ProviderAccount.online("48601202300");
        // the voicemail server's message summary (RFC 3842), as the stack hands it on
        PjsipCallback stack = ReflectionHelpers.getStaticField(PJSIPWrapper.class, "callback");
        // Under RFC 3842 "2/8" means two new and eight old voice messages; the notification must
        // carry the new count, 2.
        stack.onMessage("Messages-Waiting: yes\r\nVoice-Message: 2/8 (0/0)\r\n");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Other notifications may be present, so the wait looks for any notification whose number
        // is 2.
        await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> n.number == 2), "count notified");
        Notification waiting = shadowOf(notifications).getAllNotifications().stream().filter(n -> n.number == 2)
                .findFirst().get();
        // getSavedIntent reveals the intent wrapped by the notification's PendingIntent, which
        // must target the voicemail screen.
        Intent opens = shadowOf(waiting.contentIntent).getSavedIntent();
        assertEquals(MainVoicemailActivity.class.getName(), opens.getComponent().getClassName());
        openLoaded(opens);
        // the open screen is the notification's end
        assertFalse(shadowOf(notifications).getAllNotifications().contains(waiting));
    }
}
