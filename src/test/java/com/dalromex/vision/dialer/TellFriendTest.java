/*
 * Drives the tell-a-friend screen under Robolectric. Each test signs in its own number through
 * ProviderAccount, builds TellFriendActivity, clicks its buttons, and checks the texts, started
 * intents, stored settings and reports that follow. Dialogs are confirmed through
 * ShadowAlertDialog, and work posted by clicks is run by idling the main looper. The network
 * sign-in pages are driven by redirect, which feeds addresses to the latest dialog's
 * WebViewClient. freshDatabase runs before every test.
 */
package com.dalromex.vision.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ContactsActivityPopup;
import com.dalromex.vision.settings.SettingsEditor;
import com.jalvatra.sip.SipUri;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tell a friend shows the provider's text, shares the app, posts on the networks, and sends who
 * invited the user.
 */
@RunWith(RobolectricTestRunner.class)
public class TellFriendTest {

    @Before
    public void freshDatabase() {
        ProviderAccount.freshDatabase();
    }

    @Test
    public void theInvitersNumberGoesToTheProvider() throws Exception {
        // The login returned by signIn is the value the newest report must carry under "l".
        String login = ProviderAccount.signIn("48600700830");
        TellFriendActivity screen = Robolectric.setupActivity(TellFriendActivity.class);
        TextView status = (TextView) screen.findViewById(R.id.tell_friend_status);
        // The status text is checked through await for non-empty text before it is compared, not
        // read straight after setup.
        ProviderAccount.await(() -> status.getText().length() > 0, "loaded");
        assertEquals("Call and chat for free with me: get the app and add my number.", status.getText().toString());

        screen.findViewById(R.id.tell_friend_pick_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsActivityPopup.class.getName(), pick.getComponent().getClassName());
        // Hands back the contact picker's result as the popup would: RESULT_OK with a SipUri under
        // "uri". The number field is then expected to show just 48600100200.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("uri", SipUri.create("48600100200", "")));
        EditText number = (EditText) screen.findViewById(R.id.tell_friend_invite_number);
        assertEquals("48600100200", number.getText().toString());
        screen.findViewById(R.id.tell_friend_invite).performClick();
        View section = screen.findViewById(R.id.tell_friend_invite_section);
        // The invite section turning INVISIBLE marks the invite as sent, so the confirmation text
        // and the report are checked only after it.
        ProviderAccount.await(() -> section.getVisibility() == View.INVISIBLE, "sent");

        assertEquals(screen.getString(R.string.tell_you_were_invited) + " 48600100200",
                ((TextView) screen.findViewById(R.id.tell_friend_invite_text)).getText().toString());
        // The newest report is the last in the list. "l" must hold the inviter's login and "v" the
        // picked number.
        List<Map<String, String>> reports = ProviderAccount.reports();
        Map<String, String> stored = reports.get(reports.size() - 1);
        assertEquals(login, stored.get("l"));
        assertEquals("48600100200", stored.get("v"));
    }

    @Test
    public void sharingOffersTheAppsThatSendText() throws Exception {
        ProviderAccount.signIn("48600700831");
        TellFriendActivity screen = Robolectric.setupActivity(TellFriendActivity.class);
        screen.findViewById(R.id.tell_friend_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started activity is a chooser, which carries the real ACTION_SEND intent under
        // EXTRA_INTENT. Its text names the signed-in number 48600700831.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Call and text me for free with Vision. My number is 48600700831.",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Without a session the wall post signs in first; the token is kept and the post made. */
    @Test
    public void aWallPostSignsInFirst() throws Exception {
        ProviderAccount.signIn("48600700832");
        TellFriendActivity screen = Robolectric.setupActivity(TellFriendActivity.class);
        screen.findViewById(R.id.tell_friend_facebook).performClick();
        // Confirms the post dialog, then idles the main looper so the work posted by the click
        // runs before redirect looks for the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A success address whose fragment carries a token and expires_in of 3600. The token must
        // be stored as given, and the stored expiry, read as a number, must lie after the current
        // time.
        redirect("fbconnect://success#access_token=T0K3N&expires_in=3600");
        SettingsEditor store = VippieApplication.getSettings().getSettingsStore();
        assertEquals("T0K3N", store.get("settings_key_facebook_token").getString());
        assertTrue(Long.parseLong(store.get("settings_key_facebook_expires").getString()) > System.currentTimeMillis());
        // A second success address carrying a post_id finishes the post, which shows as the done
        // toast.
        redirect("fbconnect://success?post_id=12_34");
        assertEquals(screen.getString(R.string.facebook_post_on_wall_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTweetGoesToTheSharePage() throws Exception {
        ProviderAccount.signIn("48600700833");
        TellFriendActivity screen = Robolectric.setupActivity(TellFriendActivity.class);
        screen.findViewById(R.id.tell_friend_twitter).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tweet is handed to the Tweet activity, which is then built from that same intent.
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals(Tweet.class.getName(), tweet.getComponent().getClassName());

        Tweet page = Robolectric.buildActivity(Tweet.class, tweet).setup().get();
        // The share text is percent-encoded into the page's text parameter, with each space as
        // %20.
        assertEquals("https://twitter.com/intent/tweet?text=Call%20and%20text%20me%20for%20free%20with%20Vision.%20My%20number%20is%2048600700833.",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** The network's page of the latest dialog goes to the address. */
    private static void redirect(String url) {
        // Finds the WebView as the second child of the first view in the dialog's content frame. A
        // change to that dialog's layout means changing this path.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(1);
        // Calls the page's WebViewClient as if the page had navigated to url, then idles the
        // looper so anything it posts is done before the caller's checks.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
