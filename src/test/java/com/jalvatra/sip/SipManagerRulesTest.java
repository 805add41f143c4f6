/*
 * Exercises AbstractSipManager and AbstractCallsManager through small subclasses defined at the
 * end. Manager counts its register calls and owns one Calls and one Audio. Calls gives every
 * dialled call id 7 and writes hang-ups and rejects into the Audio log next to the tones. TestCall
 * lets a test set a call's state and report it to its manager. Each test drives registration or
 * call states by hand and compares the recorded events or audio log with an exact expected list,
 * so the order of notifications is part of what is checked.
 */
package com.jalvatra.sip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the SIP manager and its calls manager rest on. */
@RunWith(RobolectricTestRunner.class)
public class SipManagerRulesTest {

    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty list,
     * which all its listeners share.
     */
    private final List<String> events = new ArrayList<String>();

    @Test
    public void registrationChangesReachEveryKindOfListener() throws Exception {
        Manager manager = new Manager();
        manager.addListener(new SipRegistrationListener() {
            @Override public void onAccountRegistered() { events.add("registered"); }
            @Override public void onAccountNotRegistered() { events.add("not registered"); }
            @Override public void onRegistering() { events.add("registering"); }
            @Override public void onRegistrationResult(int status, int previous, String[] info) { events.add("result " + status + "/" + previous + " " + info[0]); }
            @Override public void onSipCallChanged(AbstractSipManager account) { events.add("manager " + (account == manager)); }
        });
        manager.addListener(new SipListener() {
            @Override public void onStateChanged() { events.add("state changed"); }
            @Override public void onStopped() { events.add("stopped"); }
        });

        SipAccount account = new SipAccount();
        account.callerId = "4812345";
        // The service is made ready before register, and the account is registered from there.
        manager.onServiceReady();
        manager.register(account);
        assertTrue(manager.isRegistering());
        // Status 200 with info "OK" makes the manager registered and no longer in need of
        // registration.
        manager.setRegistrationState(200, new String[] { "OK" });
        assertTrue(manager.isRegistered());
        assertFalse(manager.isRegistrationRequired());
        manager.setRegistrationState(403, new String[] { "Forbidden" });
        manager.onClose();

        // Trace: the listener is first told of the manager itself. Each result then reports the
        // new and previous status (1 while registering, then 200) before the registered or
        // not-registered call and the general state change. Closing adds one more not-registered
        // and then stopped.
        assertEquals(List.of("manager true", "registering",
                "result 200/1 OK", "registered", "state changed",
                "result 403/200 Forbidden", "not registered", "state changed",
                "not registered", "stopped"), events);
        // After closing, the account is still held and registration is required again.
        assertSame(account, manager.getAccount());
        assertTrue(manager.isRegistrationRequired());
    }

    @Test
    public void aLostServiceRegistersTheKeptAccountAgainOnlyWhenEnabled() throws Exception {
        Manager manager = new Manager();
        SipAccount account = new SipAccount();
        manager.register(account);
        manager.setRegistrationState(200);
        // Losing the service drops the registration but keeps the account.
        manager.clearService();
        assertFalse(manager.isRegistered());

        // Before init(true) and applying the config, startRegistration does not register again, so
        // the count stays 1.
        manager.startRegistration();
        assertEquals(1, manager.registrations);
        manager.getSettingsManager().init(true);
        manager.getConfig().apply();
        // Once enabled, the kept account is registered a second time and the manager is
        // registering.
        manager.startRegistration();
        assertEquals(2, manager.registrations);
        assertTrue(manager.isRegistering());

        // After unregistering and a state of 0, startRegistration leaves the count at 2.
        manager.unregister();
        manager.setRegistrationState(0);
        manager.startRegistration();
        assertEquals(2, manager.registrations);
    }

    @Test
    public void anOutgoingCallGoesThroughItsStatesAndLeavesTheList() throws Exception {
        Manager manager = new Manager();
        Calls calls = manager.calls;
        List<SipCall[]> seen = new ArrayList<SipCall[]>();
        calls.addListener(new CallStateListener() {
            @Override protected void onCallsChanged(SipCall[] all, SipCall active) {
                seen.add(all);
                // active is read only when a call exists, because with no calls left the listener
                // gets an empty array.
                events.add(all.length == 0 ? "none" : "state " + active.getState());
            }
        });

        // createCall builds the call with id -1 and makeCall sets it to 7, which findCall then
        // finds.
        calls.placeCall(SipUri.create("4812345", "sip.example", null, ""), false);
        TestCall call = (TestCall) calls.findCall(7);
        assertTrue(call.isOutgoing());
        // As the expected events show, dialing, ringing and active report states 2, 3 and 4.
        call.move(SipCall.STATE_DIALING);
        call.move(SipCall.STATE_RINGING);
        call.move(SipCall.STATE_ACTIVE);
        assertTrue(call.isEstablished());
        assertTrue(call.getConnectTime() > 0);
        calls.hangup(call);
        // A hang-up of an established call goes to hangupCall, which logs "hang up 7".
        assertEquals("hang up 7", manager.audio.log.get(manager.audio.log.size() - 1));
        call.move(SipCall.STATE_ENDED);

        // State 0 is reported at placing and "none" after ENDED; the hang-up itself adds no call
        // event.
        assertEquals(List.of("state 0", "state 2", "state 3", "state 4", "none"), events);
        assertEquals(0, calls.getCalls().length);
        assertNull(calls.getActiveCall());
        // Each "stop" here is a stopRingtone, because stopDialTone logs nothing.
        assertEquals(List.of("dial tone", "stop", "hang up 7", "stop", "stop", "end"), manager.audio.log);
    }

    @Test
    public void anUnansweredIncomingCallIsDeclinedAndAScheduledHangUpIsToldOnce() throws Exception {
        Manager manager = new Manager();
        Calls calls = manager.calls;
        List<Integer> hangUpSeen = new ArrayList<Integer>();
        calls.scheduleHangUp(new CallStateListener() {
            @Override protected void onCallsChanged(SipCall[] all, SipCall active) { hangUpSeen.add(all.length); }
        });

        TestCall incoming = new TestCall(SipUri.parse("sip:bob@sip.example"), 3);
        // The call is put in the incoming state before it is scheduled.
        incoming.changeState(SipCall.STATE_INCOMING);
        calls.scheduleIncomingCall(incoming);
        assertTrue(incoming.isIncoming());
        assertFalse(incoming.isAccepted());
        try {
            // A second call with the same id 3 must raise IncomingCallException.
            calls.scheduleIncomingCall(new TestCall(SipUri.parse("sip:bob@sip.example"), 3));
            throw new AssertionError("a second call with the same id was taken");
        } catch (IncomingCallException expected) {
        }
        // The call was never accepted, so the hang-up goes to rejectCall and logs "reject 3"
        // rather than a hang-up.
        calls.hangup(incoming);
        incoming.move(SipCall.STATE_ENDED);

        assertEquals(List.of("ring", "reject 3", "stop", "stop", "end"), manager.audio.log);
        // The scheduled listener is told exactly once, while the list still holds the one call.
        assertArrayEquals(new Object[] { 1 }, hangUpSeen.toArray());
        assertEquals(0, calls.getCalls().length);
    }

    @Test
    public void messageWaitingCountsOnlyTheNewVoiceMessages() {
        SipEventAdapter mwi = new SipEventAdapter() {};
        // The count is the first number of the Voice-Message line, 2 from "2/8 (0/2)".
        assertEquals(2, mwi.parseMwiCount("Messages-Waiting: yes\r\nMessage-Account: sip:950msg@sip.example\r\nVoice-Message: 2/8 (0/2)\r\n"));
        // A "no" summary without a Voice-Message line gives 0, and so does null.
        assertEquals(0, mwi.parseMwiCount("Messages-Waiting: no\r\n"));
        assertEquals(0, mwi.parseMwiCount(null));
    }

    /** A manager that counts its registrations. */
    static final class Manager extends AbstractSipManager {
        /**
         * The calls manager is built in a field initializer, where its constructor opens it on
         * this manager.
         */
        final Calls calls = new Calls(this);
        final Audio audio = new Audio();
        int registrations;

        /**
         * The count rises before super.register, so a register that throws is counted too.
         */
        @Override public void register(SipAccount account) throws RegistrationException { registrations++; super.register(account); }
        @Override public void open(boolean registerPossible) {}
        @Override public boolean isStarted() { return true; }
        @Override public CallsService getCallsManager() { return calls; }
        @Override public StateService getStateManager() { return null; }
        @Override public AudioService getAudioManager() { return audio; }
        @Override public MessagesService getMessagesManager() { return null; }
        @Override public SiplinkMessagesService getSiplinkMessagesManager() { return null; }
        @Override public MwiService getMwiManager() { return null; }
        @Override public SipPresenceService getPresenceService() { return null; }
        @Override public Object getServersManager() { return null; }
        @Override public Object getContactStore() { return null; }
        @Override public Object getAvatarManager() { return null; }
        @Override public Object getAttachmentUtils() { return null; }
    }

    /** A call whose state the test moves, as the stack's reports would. */
    static final class TestCall extends BaseCall {
        TestCall(SipUri uri, int id) { super(uri, 0, false); setId(id); }
        /**
         * The state is changed first and then reported, so listeners see the new state.
         */
        void move(int state) { changeState(state); manager.callChanged(this); }
        /**
         * Accepting only marks the call accepted, which is what the incoming test's hang-up
         * checks.
         */
        @Override public void accept(boolean video) { setAccepted(); }
        @Override public void hangup() {}
        @Override public void setHold(boolean hold) {}
        @Override public void sendDtmf(String digits) {}
        @Override public void reinvite() {}
        @Override public void transfer(SipUri target) {}
    }

    /** Calls that get id 7 when dialled; hang-ups and rejects go to the audio log. */
    static final class Calls extends AbstractCallsManager {
        final Manager manager;
        /**
         * open ties these calls to the manager before any call is placed.
         */
        Calls(Manager manager) { this.manager = manager; open(manager); }
        @Override public int getGsmCallState() { return 0; }
        @Override public int getState() { return 4; }
        @Override public String getCallInfo(Call call) { return ""; }
        @Override protected BaseCall createCall(SipUri uri, int type, boolean video) { return new TestCall(uri, -1); }
        /**
         * Setting the id on the call and returning the same number is what makes findCall(7) work.
         */
        @Override protected int makeCall(Call call) { ((BaseCall) call).setId(7); return 7; }
        @Override protected void acceptCall(Call call, boolean video) {}
        @Override protected void hangupCall(Call call) { manager.audio.log.add("hang up " + ((BaseCall) call).getId()); }
        @Override protected void holdCall(Call call, boolean hold) {}
        @Override protected void sendDtmf(Call call, String digits) {}
        @Override protected void reinviteCall(Call call) {}
        @Override protected void transferCall(Call call, SipUri target) {}
        @Override protected void attendedTransfer(Call target, Call victim) {}
        @Override protected void rejectCall(Call call) { manager.audio.log.add("reject " + ((BaseCall) call).getId()); }
        @Override protected void joinCalls(Call call, Call other) {}
    }

    /** The tones the calls asked for. */
    static final class Audio extends SipAudioBase {
        final List<String> log = new ArrayList<String>();
        @Override public void startRingtone() { log.add("ring"); }
        /**
         * Only the ringtone stop writes "stop"; a stopped dial tone leaves no entry.
         */
        @Override public void stopRingtone() { log.add("stop"); }
        @Override public void startDialTone() { log.add("dial tone"); }
        @Override public void stopDialTone() {}
        /**
         * "end" marks stopDialing, the last entry once a call has ended.
         */
        @Override public void stopDialing() { log.add("end"); }
        @Override public void volumeUp() {}
        @Override public void volumeDown() {}
        @Override public void playSmsRingtone() {}
        @Override public void setMicMuted(boolean muted) {}
        @Override public boolean isMicMuted() { return false; }
        @Override public void setSpeakerOn(boolean on) {}
        @Override public boolean isSpeakerOn() { return false; }
    }
}
