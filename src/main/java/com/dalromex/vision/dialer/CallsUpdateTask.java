/*
 * When run, copies a snapshot of the calls and the active call into a BaseCallingActivity,
 * replacing its call list wholesale. The views are refreshed and onCallListChanged fires only
 * while the activity is resumed. onCallsUpdated is invoked whether or not the activity is resumed.
 */
package com.dalromex.vision.dialer;

import com.jalvatra.sip.CallData;
import com.jalvatra.util.LogFacade;

import java.util.Arrays;

final class CallsUpdateTask implements Runnable {

    final CallData[] calls;
    final CallData activeCall;
    final BaseCallingActivity activity;

    CallsUpdateTask(final BaseCallingActivity activity, final CallData[] calls, final CallData activeCall) {
        this.activity = activity;
        this.calls = calls;
        this.activeCall = activeCall;
    }

    @Override
    public final void run() {

        LogFacade.verbose(String.format("SipCallsManagerListener.onCalls: %s active:%s", Arrays.toString(calls), activeCall));

        activity.callList.clear();
        for(CallData call : calls) {
            activity.callList.add(call);
        }

        activity.activeCall = activeCall;

        if(activity.resumed) {
            activity.refreshCallViews();
            activity.onCallListChanged(calls, activeCall);
        }

        activity.onCallsUpdated(calls, activeCall);

    }

}
