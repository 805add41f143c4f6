package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.IncomingCallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

public class SipCallsManager$IncommingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
        String scalarUri = intent.getExtras().getString("EXTRA_URI");
        boolean isVideoRequested = intent.getExtras().getBoolean("EXTRA_IS_VIDEO_CALL_REQUESTED");
        LogFacade.verbose("SipCallsManager: IncommingCallReceiver: id = " + callId + " uri = " + scalarUri + " isVideoRequested = " + isVideoRequested);
        SipManager sipManager = (SipManager)VippieApplication.getSipManager();
        sipManager.open(false);
        SipCallsManager callsManager = (SipCallsManager)sipManager.getCallsManager();
        PJSipCall call = (PJSipCall)callsManager.createCall(SipUri.parse(scalarUri), 0, isVideoRequested);
        call.setId(callId);
        call.setState(2);
        try {
            callsManager.scheduleIncomingCall(call);
        } catch (IncomingCallException e1) {
            LogFacade.warn("IncomingCallReceiver error scheduling incoming call: " + e1);
        }
    }
}
