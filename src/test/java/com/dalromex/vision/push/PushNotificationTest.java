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
import com.dalromex.vision.messages.MessagesActivity;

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
        ProviderAccount.freshDatabase();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissedCallPushOpensItsNotificationScreen() throws Exception {
        ProviderAccount.signIn("48600700810");
        VippieApplication.setAppRunning(true);
        AndroidHost host = new AndroidHost();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dalromex.vision")
                .putExtra("key", "mc").putExtra("cl", "48600100200").putExtra("cdn", "Anna");
        app.sendOrderedBroadcast(push, null);

        // the push service registers the account; the screen opens once it is online
        List<Activity> opened = new ArrayList<Activity>();
        ProviderAccount.await(() -> {
            try {
                opened.addAll(host.follow());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return !opened.isEmpty();
        }, "shown");
        PushNotificationActivity activity = (PushNotificationActivity) opened.get(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_call_info_content).getVisibility());
        assertEquals(app.getString(R.string.push_notification_call_info_missed_call),
                ((TextView) activity.findViewById(R.id.push_call_info_call_info_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_missied_call_info_actions).getVisibility());

        activity.findViewById(R.id.push_missied_call_vippie_freesms).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("48600100200", chat.getStringExtra(MessagesActivity.EXTRA_ADDRESS));
        assertTrue(activity.isFinishing());
    }

    /** Each push key picks its content; an unknown key shows a message. */
    @Test
    public void eachKindOfPushShowsItsContent() {
        String[][] kinds = { { "ic", "push_call_info_content" }, { "mc", "push_call_info_content" },
                { "tm", "push_message_content" }, { "gm", "push_message_content" }, { "vn", "push_voicemail_content" },
                { "cj", "push_social_content" }, { "xx", "push_message_content" } };
        for (String[] kind : kinds) {
            PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class, push(kind[0]))
                    .setup().get();
            int shown = app.getResources().getIdentifier(kind[1], "id", app.getPackageName());
            assertEquals(kind[0], View.VISIBLE, activity.findViewById(shown).getVisibility());
        }
    }

    @Test
    public void anImagePushShowsTheAttachmentLabel() {
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class, push("gm"))
                .setup().get();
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
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(activity.isFinishing());
    }

    private Intent push(String key) {
        return new Intent(app, PushNotificationActivity.class).setAction("ACTION_PUSH_NOTIFICATION_INTENT")
                .putExtra("key", key).putExtra("cl", "48600100200").putExtra("cdn", "Anna").putExtra("message", "Hi");
    }
}
