/*
 * Checks that a push opens PushNotificationActivity with the content of its kind and that the
 * screen's actions work. pushed() signs in, marks the app as running, sends a C2DM RECEIVE
 * broadcast and collects the activities AndroidHost yields until one appears. The other tests
 * build the screen directly from an intent made by push(). The "key" extra picks the kind, while
 * "cl", "cdn" and "message" fill the content. Before each test the database is reset.
 */
package com.dalromex.vision.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalromex.vision.AndroidHost;
import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.voicemail.MainVoicemailActivity;
import com.dalromex.vision.features.recharge.RechargeActivity;
import com.dalromex.vision.messages.ChatTesting;
import com.dalromex.vision.messages.MessagesActivity;
import com.dalromex.vision.widget.LinearListView;
import com.jalvatra.messages.Message2;
import com.jalvatra.sip.SipCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push reaches its notification screen, which shows the content of its kind with its actions. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void freshDatabase() {
        // A fresh database before each test keeps threads from earlier tests out of the chat
        // checks.
        ProviderAccount.freshDatabase();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private final AndroidHost host = new AndroidHost();

    /** The push as C2DM delivers it to the signed-in account: the screens it opened once online. */
    private List<Activity> pushed(String number, Intent push) throws Exception {
        ProviderAccount.signIn(number);
        VippieApplication.setAppRunning(true);
        // The caller's intent gets the C2DM receive action and the app's category, so the app's
        // push receiver handles it as an ordered broadcast.
        app.sendOrderedBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dalromex.vision"), null);

        // the push service registers the account; the screen opens once it is online
        List<Activity> opened = new ArrayList<Activity>();
        // Each poll adds whatever host.follow() yields. Its checked exception is wrapped, because
        // the wait condition cannot throw one.
        ProviderAccount.await(() -> {
            try {
                opened.addAll(host.follow());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return !opened.isEmpty();
        }, "shown");
        return opened;
    }

    @Test
    public void aMissedCallPushOpensItsNotificationScreen() throws Exception {
        // A "mc" push names the caller's number and display name.
        List<Activity> opened = pushed("48600700810", new Intent().putExtra("key", "mc").putExtra("cl", "48600100200").putExtra("cdn", "Anna"));
        // online, the app asked the phone's push service for its registration
        assertEquals("com.google.android.c2dm.intent.REGISTER", host.passedOn.get(0).getAction());
        PushNotificationActivity activity = (PushNotificationActivity) opened.get(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_call_info_content).getVisibility());
        assertEquals(app.getString(R.string.push_notification_call_info_missed_call),
                ((TextView) activity.findViewById(R.id.push_call_info_call_info_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_missied_call_info_actions).getVisibility());

        // The free-message action opens the chat with the caller's number and closes the push
        // screen.
        activity.findViewById(R.id.push_missied_call_vippie_freesms).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("48600100200", chat.getStringExtra(MessagesActivity.EXTRA_ADDRESS));
        assertTrue(activity.isFinishing());

        // calling back: the hang-up the push scheduled is for the caller's call, not this one
        activity.findViewById(R.id.push_missied_call_vippie_call).performClick();
        // The callback must produce exactly one established call.
        ProviderAccount.await(() -> calls().length == 1 && calls()[0].isEstablished(), "called back");
        // The half-second pause leaves time for the hang-up the push scheduled to run, and one
        // call must still be present afterwards.
        Thread.sleep(500);
        assertEquals(1, calls().length);
    }

    @Test
    public void aPaymentPushPromptsToTopUpAndOpensTheRechargeScreen() throws Exception {
        List<Activity> opened = pushed("48600700820", new Intent().putExtra("payment_required", "true"));
        PushNotificationActivity prompt = (PushNotificationActivity) opened.get(0);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.push_payment_required_content).getVisibility());

        prompt.findViewById(R.id.push_payment_top_up_button).performClick();
        // After the top-up click, the next activity the host yields is the recharge screen.
        RechargeActivity recharge = (RechargeActivity) host.follow().get(0);
        LinearListView amounts = (LinearListView) recharge.findViewById(R.id.recharge_list);
        // The amounts load asynchronously; the wait ends once the host reports followed and the
        // list shows three amounts.
        ProviderAccount.await(() -> host.followed() && amounts.getChildCount() == 3, "amounts listed");
    }

    @Test
    public void aReplyToAMessagePushIsKeptInItsChat() throws Exception {
        PushNotificationActivity activity = (PushNotificationActivity) pushed("48600700830",
                new Intent().putExtra("key", "tm").putExtra("cl", "48600100200").putExtra("cdn", "Anna").putExtra("message", "Hi")).get(0);
        ((TextView) activity.findViewById(R.id.push_message_notification_reply_msg_text)).setText("Hello");
        // The reply is stored in the thread with the caller's number and must become sent with the
        // typed body.
        activity.findViewById(R.id.push_message_notification_reply_btn).performClick();

        ProviderAccount.await(() -> {
            Message2 last = ChatTesting.last("48600100200");
            return last != null && last.isSent() && "Hello".equals(last.getBody());
        }, "reply kept and sent");
    }

    private static SipCall[] calls() {
        return VippieApplication.getSipManager().getCallManager().getCalls();
    }

    /** Each push key picks its content; an unknown key shows a message. */
    @Test
    public void eachKindOfPushShowsItsContent() {
        // Each pair gives a push key and the name of the view that must become visible; "xx" is no
        // known key and falls back to the message content.
        String[][] kinds = { { "ic", "push_call_info_content" }, { "mc", "push_call_info_content" },
                { "tm", "push_message_content" }, { "gm", "push_message_content" }, { "vn", "push_voicemail_content" },
                { "cj", "push_social_content" }, { "xx", "push_message_content" } };
        for (String[] kind : kinds) {
            PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class, push(kind[0]))
                    .setup().get();
            // getIdentifier turns each view name into its id at run time, so the table can hold
            // plain names.
            int shown = app.getResources().getIdentifier(kind[1], "id", app.getPackageName());
            // The key is the assertion message, so a failure names the kind that showed the wrong
            // content.
            assertEquals(kind[0], View.VISIBLE, activity.findViewById(shown).getVisibility());
        }
    }

    @Test
    public void anImagePushShowsTheAttachmentLabel() {
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class, push("gm"))
                .setup().get();
        // A "gm" push shows the image attachment label instead of its "Hi" text, together with the
        // attachment icon.
        assertEquals(app.getString(R.string.image_attachment),
                ((TextView) activity.findViewById(R.id.push_message_notification_message_body)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attachment_icon).getVisibility());
    }

    @Test
    public void listeningToAVoicemailOpensTheVoicemailScreen() {
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class, push("vn"))
                .setup().get();
        activity.findViewById(R.id.push_voicemail_listen_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainVoicemailActivity.class.getName(), next.getComponent().getClassName());
        // The voicemail screen is opened with a "type" extra of 0, and the push screen finishes.
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(activity.isFinishing());
    }

    /**
     * The intent targets PushNotificationActivity directly with its push action, skipping the
     * broadcast and sign-in that pushed() goes through.
     */
    private Intent push(String key) {
        return new Intent(app, PushNotificationActivity.class).setAction("ACTION_PUSH_NOTIFICATION_INTENT")
                .putExtra("key", key).putExtra("cl", "48600100200").putExtra("cdn", "Anna").putExtra("message", "Hi");
    }
}
