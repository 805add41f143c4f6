/*
 * A @Before step brings the account online, and each test then drives calls through the dialer,
 * the call screen or the call manager directly. The call manager's live list of calls serves as
 * the source of truth, and the tests poll it with await because the call state changes
 * asynchronously. callScreen waits for the call manager to start an activity with the expected
 * action, then builds the call screen from that intent. press drives a dialpad key through press,
 * release and click. The last test checks that finished calls show up in the calls log with their
 * direction and that the log can be cleared.
 */
package com.dalromex.vision.dialer;

import static com.dalromex.vision.ProviderAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.callslog.CallsLogActivity;
import com.dalromex.vision.callslog.CallsLogStore;
import com.dalromex.vision.dialer.widget.DialpadCalling;
import com.dalromex.vision.service.SipService;
import com.dalromex.vision.settings.SettingsEditor;
import com.dalromex.vision.service.sipevents.SipEngine;
import com.dalromex.vision.sip.SipManager;
import com.dalromex.vision.widget.Button;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Calls through the stack stand-in: a number dialled on the dialer, incoming calls answered and
 * rejected on the call screen, and the calls log listing them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingTest {

    /**
     * A SIP name-addr with a quoted display name; it is used as the remote party of incoming
     * calls.
     */
    private static final String PEER = "\"4812345\" <sip:4812345@sip.example>";

    private Application app;

    @Before
    public void online() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts signed in with this number and online, so calls can be placed and
        // received.
        ProviderAccount.online("48600100300");
    }

    private static SipCall[] calls() {
        // Read again on each poll, so an await sees the current calls; the array is empty when no
        // call exists.
        return VippieApplication.getSipManager().getCallManager().getCalls();
    }

    /** The call screen the calls manager opened with the action. */
    private NewCallingActivity callScreen(String action) throws InterruptedException {
        await(() -> {
            // Peeking does not consume the intent, so intents with other actions are not taken by
            // mistake while polling.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && action.equals(next.getAction());
        }, "call screen opened");
        // Built from the started intent, so the screen receives the action and extras the call
        // manager set.
        return Robolectric.buildActivity(NewCallingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void press(Button key) {
        // The key gets press and release as well as the click, so it is driven through the touch
        // stages as well as the click itself.
        key.onPress();
        key.onRelease();
        key.performClick();
    }

    @Test
    public void aNumberDialledIsCalledThroughToConfirmedAndHungUp() throws Exception {
        SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
        // With this default-call setting the call button asks which call mode to use, which the
        // dialog check below depends on.
        settings.get("settings_key_default_call").set("0");
        settings.commit();
        // ACTION_NO_SPLASH opens the dialer directly.
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class,
                new Intent(DialerActivity.ACTION_NO_SPLASH)).setup().get();
        int[] keys = { R.id.dialpad_btn_4, R.id.dialpad_btn_8, R.id.dialpad_btn_1, R.id.dialpad_btn_2 };
        for (int key : keys) {
            press(dialer.dialpad.getButton(key));
        }
        // Keys 4, 8, 1 and 2 build the number "4812".
        assertEquals("4812", dialer.dialpad.getNumber());
        press(dialer.dialpad.getButton(R.id.dialpad_btn_dialer_call));

        Dialog mode = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.callmode_dialog_title),
                ((TextView) mode.findViewById(R.id.dialog_title_custom)).getText().toString());
        // Choosing audio is why the call checked below is not a video call.
        mode.findViewById(R.id.callmode_dialog_audio).performClick();

        NewCallingActivity screen = callScreen("com.dalromex.vision.ACTION_SIP_OUTGOING_CALL");
        await(() -> calls().length == 1 && calls()[0].isEstablished(), "confirmed");
        assertEquals("4812", calls()[0].getUri().getUser());
        assertTrue(calls()[0].isOutgoing() && !calls()[0].isVideo());
        // The call-time view may not exist yet while the screen is switching to the active-call
        // layout, hence the null check before its visibility.
        await(() -> screen.findViewById(R.id.active_call_time) != null
                && screen.findViewById(R.id.active_call_time).getVisibility() == View.VISIBLE, "call time shown");

        screen.findViewById(R.id.active_call_end).performClick();
        // Ending the call both removes it from the call manager and closes the screen; both are
        // awaited because they happen asynchronously.
        await(() -> calls().length == 0, "hung up");
        await(screen::isFinishing, "call screen closed");
    }

    @Test
    public void anIncomingCallIsAnsweredAndAnotherRejected() throws Exception {
        PJSIPWrapper.receiveCall(PEER, false);
        NewCallingActivity screen = callScreen("com.dalromex.vision.ACTION_SIP_INCOMING_CALL");
        // The call stays in STATE_INCOMING until it is accepted or rejected.
        await(() -> calls().length == 1 && calls()[0].getState() == SipCall.STATE_INCOMING, "ringing");
        View single = screen.findViewById(R.id.single_call);
        await(() -> single.getVisibility() == View.VISIBLE, "incoming call shown");
        assertEquals(app.getString(R.string.call_state_incoming),
                ((TextView) single.findViewById(R.id.call_status)).getText().toString());
        single.findViewById(R.id.call_incoming_accept).performClick();
        await(() -> calls().length == 1 && calls()[0].isEstablished(), "answered");
        screen.findViewById(R.id.active_call_end).performClick();
        await(() -> calls().length == 0, "hung up");

        // A second incoming call checks that a new call screen opens after the first one has
        // closed.
        PJSIPWrapper.receiveCall(PEER, false);
        NewCallingActivity second = callScreen("com.dalromex.vision.ACTION_SIP_INCOMING_CALL");
        await(() -> calls().length == 1, "ringing again");
        View call = second.findViewById(R.id.single_call);
        await(() -> call.getVisibility() == View.VISIBLE, "second call shown");
        call.findViewById(R.id.call_incoming_reject).performClick();
        await(() -> calls().length == 0, "rejected");
        await(second::isFinishing, "call screen closed");
    }

    @Test
    public void theActiveCallIsHeldMutedGetsTheInCallDialpadAndIsTransferred() throws Exception {
        // Placed through the call manager directly, with no dialer or mode dialog, and as an audio
        // call.
        VippieApplication.getSipManager().getCallManager().placeCall(SipUri.create("4899", "sip.example", "4899", ""), false);
        NewCallingActivity screen = callScreen("com.dalromex.vision.ACTION_SIP_OUTGOING_CALL");
        await(() -> calls().length == 1 && calls()[0].isEstablished(), "confirmed");
        // The controls are inflated only after the call connects.
        await(() -> screen.findViewById(R.id.active_call_toggle_hold) != null, "controls shown");

        screen.findViewById(R.id.active_call_toggle_hold).performClick();
        // Hold is applied asynchronously, so the test waits for the call to report it; a second
        // click takes it off hold.
        await(() -> calls()[0].isOnHold(), "held");
        screen.findViewById(R.id.active_call_toggle_hold).performClick();
        await(() -> !calls()[0].isOnHold(), "taken off hold");
        screen.findViewById(R.id.active_call_toggle_mic).performClick();
        // Muting is checked at once, without waiting.
        assertTrue(VippieApplication.getSipManager().getAudioManager().isMicMuted());

        screen.findViewById(R.id.active_call_more).performClick();
        // The "more" button opens a popup window, found as the application's latest one.
        PopupWindow options = shadowOf(app).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.active_call_dialpad).performClick();
        DialpadCalling dialpad = (DialpadCalling) screen.findViewById(R.id.calling_dialpad);
        assertEquals(View.VISIBLE, dialpad.getVisibility());
        press(dialpad.getButton(R.id.dialpad_btn_5));
        // A key on the in-call dialpad enters "5" in the dialpad's number.
        assertEquals("5", dialpad.getNumber());
        press((Button) dialpad.findViewById(R.id.hide_dialpad_button));
        assertEquals(View.GONE, dialpad.getVisibility());

        screen.findViewById(R.id.active_call_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.active_call_transfer_call).performClick();
        // The transfer opens a number picker for a result; the test answers with the picker's
        // result itself.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // a number that is no app user's comes back from the picker without a host
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("uri", SipUri.create("int602999000", "", "602999000", "")));
        // Once the transfer is done, the call is no longer in the local list.
        await(() -> calls().length == 0, "transferred");
    }

    @Test
    public void aVideoCallHandsTheVideoSettingsToTheStack() throws Exception {
        SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
        settings.get("settings_key_video_res").set("640x480");
        settings.get("settings_key_video_fps").set("20");
        settings.get("settings_key_video_bps").set("512");
        settings.commit();
        VippieApplication.getSipManager().getCallManager().placeCall(SipUri.create("4899", "sip.example", "4899", ""), true);
        await(() -> calls().length == 1 && calls()[0].isEstablished(), "confirmed");
        // Read by reflection from PJSIPWrapper's static field, in the order width, height, frame
        // rate and bitrate, so 640x480, 20 and 512 become [640, 480, 20, 512].
        int[] video = ReflectionHelpers.getStaticField(PJSIPWrapper.class, "localVideo");
        assertEquals(List.of(640, 480, 20, 512), List.of(video[0], video[1], video[2], video[3]));
    }

    @Test
    public void theCallsLogListsTheCallsMadeWithTheirDirection() throws Exception {
        VippieApplication.getSipManager().getCallManager().placeCall(
                SipUri.create("4899", "sip.example", "4899", ""), false);
        await(() -> calls().length == 1 && calls()[0].isEstablished(), "confirmed");
        VippieApplication.getSipManager().getCallManager().hangup(calls()[0]);
        await(() -> calls().length == 0, "hung up");
        // An incoming call hung up before it is answered should be logged as missed.
        PJSIPWrapper.receiveCall("sip:4855000444@sip.example", false);
        await(() -> calls().length == 1, "ringing");
        VippieApplication.getSipManager().getCallManager().hangup(calls()[0]);
        await(() -> calls().length == 0, "rejected");

        CallsLogActivity log = Robolectric.buildActivity(CallsLogActivity.class).setup().get();
        ListView list = log.getListView();
        // The log loads asynchronously, so the test waits for both calls.
        await(() -> list.getAdapter().getCount() == 2, "two calls listed");
        for (int row = 0; row < 2; row++) {
            HistoryEntry call = (HistoryEntry) list.getAdapter().getItem(row);
            ImageView icon = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.calllog_row_icon);
            // Rows may come in either order; type 1 is the outgoing call to 4899 and any other row
            // must be type 2, the missed call from 4855000444.
            if (call.getType() == 1) {
                assertEquals("4899", call.getNumber());
                assertEquals(R.drawable.ic_list_outgoing_call, shadowOf(icon.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(2, call.getType());
                assertEquals("4855000444", call.getNumber());
                assertEquals(R.drawable.ic_list_incoming_missed, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        // Makes sure one row of each type is present, not the same call twice.
        assertTrue(((HistoryEntry) list.getAdapter().getItem(0)).getType()
                != ((HistoryEntry) list.getAdapter().getItem(1)).getType());

        shadowOf(log).clickMenuItem(R.id.callslog_clear);
        // Clearing the log from the menu should empty the list, which is awaited because the
        // reload is asynchronous.
        await(() -> list.getAdapter().getCount() == 0, "log cleared");
    }
}
