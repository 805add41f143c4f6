/*
 * Drives the SIP layer after @Before has brought number 48600100400 online. Calls and messages are
 * fed in through PJSIPWrapper's receive methods and the call manager. The tests then check what
 * reaches the calls log, the settings, the call screen and the messenger's listeners. Screens and
 * other system requests the app makes are carried out through host.follow(), which returns the
 * activities opened. Most conditions are given to await rather than asserted at once.
 */
package com.dalromex.vision.sip;

import static com.dalromex.vision.ProviderAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;

import com.dalromex.vision.AndroidHost;
import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.callslog.CallsLogStore;
import com.dalromex.vision.dialer.NewCallingActivity;
import com.dalromex.vision.messages.MessageManagerImpl;
import com.dalromex.vision.service.sipevents.SipEngine;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the SIP layer hands the other parts: the calls log of ended calls, the provider's servers,
 * calls joined in a conference from the call screen, and typing notices.
 */
@RunWith(RobolectricTestRunner.class)
public class SipLayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidHost host;

    @Before
    public void online() throws Exception {
        // host is kept so follow can carry out what the app asked of the system.
        host = ProviderAccount.online("48600100400");
    }

    /** Runs what the app asked the system for since the last call; the screens it opened. */
    private List<Activity> follow() {
        // Checked failures of host.follow are rethrown as IllegalStateException, so callers such
        // as the await conditions need not declare them.
        try {
            return host.follow();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SipCall[] calls() {
        // The calls the call manager currently lists; an empty array means no call is left.
        return VippieApplication.getSipManager().getCallManager().getCalls();
    }

    @Test
    public void anAnsweredCallIsLoggedIncomingAndOneHungUpWhileRingingFailed() throws Exception {
        // An incoming call from 4812345 with a display name. It must show as ringing before it is
        // answered.
        PJSIPWrapper.receiveCall("\"4812345\" <sip:4812345@sip.example>", false);
        await(() -> calls().length == 1 && calls()[0].getState() == SipCall.STATE_INCOMING, "ringing");
        VippieApplication.getSipManager().getCallManager().answer(calls()[0], false);
        await(() -> calls().length == 1 && calls()[0].isEstablished(), "answered");
        VippieApplication.getSipManager().getCallManager().hangup(calls()[0]);
        await(() -> calls().length == 0, "hung up");

        // This second call is hung up before it is answered.
        VippieApplication.getSipManager().getCallManager().placeCall(SipUri.create("4899", "sip.example", "4899", ""), false);
        await(() -> calls().length == 1, "dialling");
        VippieApplication.getSipManager().getCallManager().hangup(calls()[0]);
        await(() -> calls().length == 0, "cancelled");

        // queryCalls(null) is expected to return both calls, one entry each.
        HistoryEntry[] log = VippieApplication.getCallLogs().queryCalls(null);
        assertEquals(2, log.length);
        List<String> entries = new ArrayList<String>();
        for (HistoryEntry call : log) {
            // Each entry becomes one string of type, number and duration, so the check holds in
            // any order, and the failure message prints all entries.
            entries.add(call.getType() + " " + call.getNumber() + " " + call.getDuration());
        }
        assertTrue(entries.toString(), entries.contains("0 4812345 0") && entries.contains("3 4899 0"));
    }

    @Test
    public void openingTheManagerLoadsTheProvidersServersWhichRouteNumbersAndTheAccount() throws Exception {
        // Servers are cleared first, so the resolved address must come from the load set off by
        // startAutoRegistration.
        SipServersManager.clearServers();
        VippieApplication.startAutoRegistration();
        String local = "127.0.0.1:5060";
        await(() -> follow() != null && local.equals(SipServersManager.resolveServer("4899"))
                && local.equals(VippieApplication.getSettings().getProxyAddress())
                && VippieApplication.getSipManager().isRegistered(), "registered at the provider's server");
    }

    @Test
    public void closingTheManagerEndsTheRegistrationAtTheServer() throws Exception {
        VippieApplication.getSipManager().close();
        // After close, receiveCall for an incoming call is asserted to return -1.
        assertEquals(-1, PJSIPWrapper.receiveCall("\"4812345\" <sip:4812345@sip.example>", false));
    }

    @Test
    public void twoActiveCallsAreJoinedOnTheCallScreenAndTheConferenceEndsBoth() throws Exception {
        VippieApplication.getSipManager().getCallManager().placeCall(SipUri.create("4899", "sip.example", "4899", ""), false);
        VippieApplication.getSipManager().getCallManager().placeCall(SipUri.create("4898", "sip.example", "4898", ""), false);
        // The first activity opened for the two calls is the call screen.
        NewCallingActivity screen = (NewCallingActivity) follow().get(0);
        await(() -> calls().length == 2 && calls()[0].isActive() && calls()[1].isActive(), "both confirmed");
        // The more button must exist before it is clicked.
        await(() -> screen.findViewById(R.id.active_call_more) != null, "controls shown");

        screen.findViewById(R.id.active_call_more).performClick();
        PopupWindow options = shadowOf(app).getLatestPopupWindow();
        // The conference entry in the more popup joins both active calls into one
        // SipConferenceCall of two, with 4899, placed first, at index 0.
        options.getContentView().findViewById(R.id.active_call_conference).performClick();
        await(() -> calls().length == 1 && calls()[0].isConference(), "joined");
        SipConferenceCall conference = (SipConferenceCall) calls()[0];
        assertEquals(2, conference.getCallCount());
        assertEquals("4899", conference.getCall(0).getUri().getUser());
        assertTrue(conference.getCall(1).isActive());

        screen.findViewById(R.id.active_call_more).performClick();
        // The same entry on a running conference ends it, leaving no call.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.active_call_conference).performClick();
        await(() -> calls().length == 0, "both ended");
    }

    @Test
    public void aTypingNoticeIsToldAndNotStored() throws Exception {
        List<String> told = new ArrayList<String>();
        // The listener records each notice as its sender and body in one string.
        VippieApplication.getInstance().getSipMessenger().addListener((from, body) -> told.add(from + " " + body));
        String typing = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>start</typing_state></info>";
        // Sent with content type info/typing+xml and a typing_state of start.
        PJSIPWrapper.receiveMessage("sip:4812345@sip.example", "info/typing+xml", typing, "t1");

        await(() -> !told.isEmpty(), "told");
        // The sender arrives as the user part 4812345 and the body unchanged, and no message
        // thread is stored for the notice.
        assertEquals(List.of("4812345 " + typing), told);
        assertEquals(0, VippieApplication.getMessagesManager().getThreads(0).size());
    }
}
