package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;

public class SipCallsManager$PhoneStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SipCallsManager sipCallsManager = (SipCallsManager)((SipManager) VippieApplication.getSipManager()).getCallsManager();
        if (sipCallsManager != null) {
            sipCallsManager.handlePhoneStateChanged();
        }
    }
}
