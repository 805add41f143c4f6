package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.LogFacade;

public class SipManager$SipServiceReceiver extends BroadcastReceiver {

    public static Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogFacade.debug("SipManager service broadcast received: " + intent);
        if (handler != null) {
            Message msg = handler.obtainMessage(0, intent.getAction());
            handler.sendMessage(msg);
        } else {
            LogFacade.warn("SipManager: no bind handler set");
        }
    }
}
