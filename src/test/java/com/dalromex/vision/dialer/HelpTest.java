/*
 * Exercises the help screen's two exits. Each test clicks a help button, reads the intent
 * HelpActivity tried to start, and builds that activity from it. The feedback tests share
 * openFeedback and send, and judge the outcome by the latest toast text and by the report list
 * read through ProviderAccount. ProviderAccount.freshDatabase is called before every test.
 * Successful and refused sends are waited for with await, while the invalid address is checked at
 * once.
 */
package com.dalromex.vision.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.features.intro.IntroActivity;
import com.dalromex.vision.settings.SettingsEditor;
import com.dalromex.vision.VippieApplication;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Help leads to the feedback form, whose text goes to the provider, and to the intro pictures. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void freshDatabase() {
        ProviderAccount.freshDatabase();
    }

    @Test
    public void feedbackFromHelpIsStoredByTheProvider() throws Exception {
        // The returned login is what the stored report must carry under its "l" key.
        String login = ProviderAccount.signIn("48600700800");
        FeedbackActivity feedback = openFeedback();
        send(feedback, "Calls drop after a minute", "me@example.org");

        String sent = feedback.getString(R.string.feedback_sent);
        // The toast text is compared with the screen's own string resource, so the check does not
        // depend on the wording.
        ProviderAccount.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()), "sent");
        List<Map<String, String>> reports = ProviderAccount.reports();
        // The last report in the list is taken as the one this send produced.
        Map<String, String> stored = reports.get(reports.size() - 1);
        assertEquals(login, stored.get("l"));
        // The message and the address typed into the dialog are stored together as one "msg"
        // value, joined by a newline.
        assertEquals("Calls drop after a minute\nme@example.org", stored.get("msg"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anAddressThatIsNoneSendsNothing() throws Exception {
        ProviderAccount.signIn("48600700801");
        FeedbackActivity feedback = openFeedback();
        // Counting the reports before sending lets the test prove that nothing was added, without
        // needing an empty list.
        int before = ProviderAccount.reports().size();
        send(feedback, "Hello", "me at example.org");

        // An address without an at sign is rejected as soon as the dialog is confirmed, so the
        // toast can be asserted without waiting.
        assertEquals(feedback.getString(R.string.feedback_email_invalid), ShadowToast.getTextOfLatestToast());
        // Pausing gives a send, had one started, time to reach the provider before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(before, ProviderAccount.reports().size());
    }

    /** The provider refuses an unknown account; the sending thread's failure reaches the screen. */
    @Test
    public void aRefusedFeedbackShowsTheError() throws Exception {
        ProviderAccount.signIn("48600700802");
        // The stored password is overwritten and committed before the feedback screen opens, so
        // the send uses credentials the provider refuses.
        SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
        settings.get("settings_key_password").set("wrong");
        settings.commit();
        FeedbackActivity feedback = openFeedback();
        send(feedback, "Hello", "me@example.org");

        String refused = feedback.getString(R.string.feedback_send_error);
        ProviderAccount.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "refused");
    }

    @Test
    public void helpOpensTheIntroPictures() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        help.findViewById(R.id.help_intro).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        // The intro gallery must hold seven pictures, and its exit button must finish the
        // activity.
        assertEquals(7, ((Gallery) intro.findViewById(R.id.intro_gallery)).getAdapter().getCount());
        intro.findViewById(R.id.intro_exit).performClick();
        assertTrue(intro.isFinishing());
    }

    private static FeedbackActivity openFeedback() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        help.findViewById(R.id.help_feedback).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        // Confirms that the click started FeedbackActivity, then builds it from that same intent
        // so any extras HelpActivity added are passed on.
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    /** Types the text, presses send and answers the address question. */
    private static void send(FeedbackActivity feedback, String text, String email) {
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText(text);
        feedback.findViewById(R.id.feedback_send).performClick();
        // Pressing send opens a dialog that asks for the address; its view is the EditText the
        // address is typed into.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the positive button posted, such as the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
