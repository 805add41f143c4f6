/*
 * Adapts a generic SIP calls layer to Android: it creates PJSipCall objects and carries out each
 * call operation by casting the shared Call type to BaseCall or PJSipCall. open registers four
 * private broadcast receivers and close unregisters them, using the same receiver instances held
 * in fields for the manager's whole life. Call events start activities that carry the call's
 * details as intent extras, switch audio between ringing and normal, and write ended or rejected
 * calls to the application call log. Two nested static receivers feed events in from outside: one
 * builds and schedules an incoming call from broadcast extras, the other passes phone state
 * changes on.
 */
package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.audio.AudioController;
import com.jalvatra.sip.AbstractCallsManager;
import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.BaseCall;
import com.jalvatra.sip.Call;
import com.jalvatra.sip.CallException;
import com.jalvatra.sip.IncomingCallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.Calendar;
import java.util.Date;

public final class SipCallsManager extends AbstractCallsManager {
    private Context context;
    /**
     * Starts at 0 in the constructor and becomes 4 when open runs; getState reports it as it
     * stands.
     */
    private int state;

    @Override
    public final int getGsmCallState() {
        int callState = 0;
        // The "phone" service is the TelephonyManager, whose call states 0, 1 and 2 pass through
        // unchanged; any other value leaves the result at 0.
        switch (((TelephonyManager)this.context.getSystemService("phone")).getCallState()) {
            case 0:
                callState = 0;
                break;
            case 1:
                callState = 1;
                break;
            case 2:
                callState = 2;
                break;
        }
        return callState;
    }

    /**
     * These four receivers are created once per manager, so open and close always register and
     * unregister the same objects.
     */
    private BroadcastReceiver callStateReceiver = new CallStateReceiver(this);
    private BroadcastReceiver mediaStateReceiver = new MediaStateReceiver(this);
    private BroadcastReceiver videoModeReceiver = new VideoModeReceiver(this);
    private BroadcastReceiver incomingVideoOfferReceiver = new IncomingVideoOfferReceiver(this);

    protected SipCallsManager(Context context) {
        this.state = 0;
        LogFacade.info("SipCallsManager.create()");
        this.context = context;
    }

    @Override
    protected final BaseCall createCall(SipUri remoteParty, int type, boolean video) {
        return new PJSipCall(remoteParty, type, video);
    }

    @Override
    protected final void open(AbstractSipManager call) {
        // The base class opens first; the manager's state and receivers are set only after that.
        super.open(call);
        this.state = 4;
        // Each registration has its own try block, so one failure, for example a receiver that is
        // still registered from an earlier open, is logged and does not stop the other three.
        try {
            PrivateReceivers.register(this.context, this.callStateReceiver, new IntentFilter("com.dalromex.vision.CALLSTATE_CHANGED"));
        } catch (Exception e2) {
            LogFacade.warn("Error registering callStateReceiver - already registered?" + e2);
        }
        try {
            PrivateReceivers.register(this.context, this.videoModeReceiver, new IntentFilter("com.dalromex.vision.VIDEOMODE_CHANGED"));
        } catch (Exception e2) {
            LogFacade.warn("Error registering videoModeReceiver - already registered?" + e2);
        }
        try {
            PrivateReceivers.register(this.context, this.incomingVideoOfferReceiver, new IntentFilter("com.dalromex.vision.INTENT_REMOTE_VIDEO_OFFER"));
        } catch (Exception e2) {
            LogFacade.warn("Error registering incomingVideoOfferReceiver - already registered?" + e2);
        }
        try {
            PrivateReceivers.register(this.context, this.mediaStateReceiver, new IntentFilter("com.dalromex.vision.MEDIASTATE_CHANGED"));
        } catch (Exception e2) {
            LogFacade.warn("Error registering mediaStateReceiver - already registered?" + e2);
        }
    }

    @Override
    protected final void close() {
        super.close();
        // Each receiver is unregistered separately; Context.unregisterReceiver throws for a
        // receiver that is not registered, and that is logged so the remaining receivers still get
        // unregistered.
        try {
            this.context.unregisterReceiver(this.callStateReceiver);
        } catch (Exception e1) {
            LogFacade.warn("SipCallsManager error while unregistering receiver: " + e1);
        }
        try {
            this.context.unregisterReceiver(this.videoModeReceiver);
        } catch (Exception e2) {
            LogFacade.warn("SipCallsManager error while unregistering receiver: " + e2);
        }
        try {
            this.context.unregisterReceiver(this.incomingVideoOfferReceiver);
        } catch (Exception e3) {
            LogFacade.warn("SipCallsManager error while unregistering receiver: " + e3);
        }
        try {
            this.context.unregisterReceiver(this.mediaStateReceiver);
        } catch (Exception e4) {
            LogFacade.warn("SipCallsManager error while unregistering receiver: " + e4);
        }
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    protected final void onOutgoingCall(Call call) {
        // The activity is launched with the call's details before the base class handles the
        // outgoing call.
        Intent intent = new Intent("com.dalromex.vision.ACTION_SIP_OUTGOING_CALL");
        intent.setFlags(335609856);
        SipCallsManager.addCallExtras(call, intent);
        this.context.startActivity(intent);
        super.onOutgoingCall(call);
    }

    @Override
    protected final void onIncomingCall(Call call) {
        // Ringing audio is requested before the incoming-call activity is started.
        AudioController.sendRinging(this.context);
        Intent intent = new Intent("com.dalromex.vision.ACTION_SIP_INCOMING_CALL");
        intent.setFlags(335609856);
        SipCallsManager.addCallExtras(call, intent);
        this.context.startActivity(intent);
        super.onIncomingCall(call);
    }

    /**
     * Casts to PJSipCall, so any other Call implementation fails here with a ClassCastException;
     * the receiving activity reads the five EXTRA_CALL_ keys set below.
     */
    private static void addCallExtras(Call call, Intent intent) {
        intent.putExtra("EXTRA_CALL_ID", ((PJSipCall)call).getId());
        intent.putExtra("EXTRA_CALL_URI", ((PJSipCall)call).getUri());
        intent.putExtra("EXTRA_CALL_TYPE", ((PJSipCall)call).getType());
        intent.putExtra("EXTRA_CALL_STATE", ((PJSipCall)call).getState());
        intent.putExtra("EXTRA_CALL_VIDEO", ((PJSipCall)call).isVideo());
    }

    /**
     * The ended call goes to the call log: incoming (0), outgoing (1), missed (2) or failed
     * outgoing (3), with the seconds it was connected; a call declined here (603) is logged by
     * rejectCall.
     */
    @Override
    protected final void onCallFinished(BaseCall call) {
        AudioController.sendNormal(this.context);
        // The only calls skipped are those never accepted whose status is 603, since rejectCall
        // sets that status and has already logged them.
        if (call.isAccepted() || call.getStatusCode() != 603) {
            long connected = call.getConnectTime();
            // An incoming call is 0 when accepted and 2 otherwise, whatever its connect time; an
            // outgoing call is 1 if it ever connected and 3 if it did not.
            int dir = call.isIncoming() ? (call.isAccepted() ? 0 : 2) : (connected != 0 ? 1 : 3);
            // Whole seconds since connecting, with the remainder dropped: a call that connected
            // 95,400 ms before this line runs gives 95, and one that never connected gives 0.
            int duration = connected != 0 ? (int) ((System.currentTimeMillis() - connected) / 1000) : 0;
            try {
                // A call log failure is only logged, so the base class still receives the finished
                // call.
                VippieApplication.getCallLogs().addCall(call.getUri(), dir, duration, new Date(call.getStartTime()));
            } catch (Exception e1) {
                LogFacade.error("SipCallsManager - error saving to call log: " + e1);
            }
        }
        super.onCallFinished(call);
    }

    @Override
    protected final int makeCall(Call call) throws CallException {
        PJSipCall pjCall = (PJSipCall)call;
        // Ringing audio starts before dialing, so it has already been requested even if dial
        // fails.
        AudioController.sendRinging(this.context);
        int callId;
        try {
            LogFacade.debug("SipCallsManager making " + pjCall);
            // Any exception from dial is wrapped in a CallException, and a negative id that comes
            // back without an exception is rejected below, so only an id of 0 or more is returned.
            callId = pjCall.dial();
            LogFacade.info("SipCallsManager - makeCall - assigned call id: " + pjCall);
        } catch (Exception e1) {
            throw new CallException(e1);
        }
        if (callId < 0) {
            throw new CallException("PJSipCall: id < 0");
        }
        return callId;
    }

    @Override
    protected final void acceptCall(Call call, boolean gen) throws CallException {
        BaseCall call2 = (BaseCall)call;
        // A second accept on the same call is logged and ignored rather than passed to the call.
        if (call2.isAccepted()) {
            LogFacade.warn("SipCallsManager call accept ignored, already accepted: " + call2);
            return;
        }
        call2.accept(gen);
    }

    @Override
    protected final void hangupCall(Call call) throws CallException {
        ((BaseCall)call).hangup();
    }

    @Override
    protected final void holdCall(Call call, boolean value) throws CallException {
        ((BaseCall)call).setHold(value);
    }

    @Override
    protected final void sendDtmf(Call call, String digits) throws CallException {
        ((BaseCall)call).sendDtmf(digits);
    }

    @Override
    protected final void reinviteCall(Call call) throws CallException {
        ((BaseCall)call).reinvite();
    }

    @Override
    protected final void transferCall(Call call, SipUri uri) throws CallException {
        ((BaseCall)call).transfer(uri);
    }

    @Override
    protected final void attendedTransfer(Call target, Call victim) throws CallException {
        ((PJSipCall)target).transfer(victim.getUri());
    }

    @Override
    protected final void rejectCall(Call call) {
        int callId = ((BaseCall)call).getId();
        LogFacade.debug("SipCallsManager - rejecting call: " + callId);
        ((PJSipCall)call).setStatus(603, "Decline");
        try {
            // If this service call fails, the error is logged and the call is still written to the
            // log below.
            SipManager.getService().setMode(callId);
            LogFacade.debug("SipCallsManager - call rejected: " + callId);
        } catch (Exception e2) {
            LogFacade.warn("SipCallsManager - call reject error! " + e2);
        }
        SipUri uri = call.getUri();
        LogFacade.debug("SipCallsManager - saving call to call log: " + uri);
        try {
            // A rejected call is always logged as missed (2) with duration 0 and the current time,
            // even when the service call above failed.
            VippieApplication.getCallLogs().addCall(uri, 2, 0, Calendar.getInstance().getTime());
        } catch (Exception e1) {
            LogFacade.error("SipCallsManager - error saving to call log: " + e1);
        }
    }

    @Override
    protected final void joinCalls(Call call, Call other) throws CallException {
        try {
            // Both calls are passed to the service by their ids; any failure reaches the caller as
            // a CallException.
            SipManager.getService().setProgressStateWithValue(((BaseCall)call).getId(), ((BaseCall)other).getId());
        } catch (Exception e1) {
            throw new CallException(e1);
        }
    }

    @Override
    public final String getCallInfo(Call call) {
        return ((BaseCall)call).getInfo();
    }

    public static class IncommingCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The call id, the caller's URI as text and the video flag all come from the broadcast
            // extras.
            int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
            String scalarUri = intent.getExtras().getString("EXTRA_URI");
            boolean isVideoRequested = intent.getExtras().getBoolean("EXTRA_IS_VIDEO_CALL_REQUESTED");
            LogFacade.verbose("SipCallsManager: IncommingCallReceiver: id = " + callId + " uri = " + scalarUri + " isVideoRequested = " + isVideoRequested);
            SipManager sipManager = (SipManager)VippieApplication.getSipManager();
            // The SIP manager is opened before its calls manager is fetched, so a broadcast that
            // arrives while the manager is closed still finds one to use.
            sipManager.open(false);
            SipCallsManager callsManager = (SipCallsManager)sipManager.getCallsManager();
            // The call is created as type 0 with the requested video flag, then given the id from
            // the broadcast and state 2 before it is scheduled.
            PJSipCall call = (PJSipCall)callsManager.createCall(SipUri.parse(scalarUri), 0, isVideoRequested);
            call.setId(callId);
            call.setState(2);
            try {
                // If scheduling fails, the error is logged and the call is dropped; nothing else
                // keeps a reference to it.
                callsManager.scheduleIncomingCall(call);
            } catch (IncomingCallException e1) {
                LogFacade.warn("IncomingCallReceiver error scheduling incoming call: " + e1);
            }
        }
    }

    public static class PhoneStateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SipCallsManager sipCallsManager = (SipCallsManager)((SipManager) VippieApplication.getSipManager()).getCallsManager();
            // Unlike the incoming-call receiver, this one does not open the SIP manager; without a
            // calls manager the broadcast is ignored.
            if (sipCallsManager != null) {
                sipCallsManager.handlePhoneStateChanged();
            }
        }
    }
}
