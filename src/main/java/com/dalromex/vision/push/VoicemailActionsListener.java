/*
 * Routes the three voicemail push actions. Accept places a call to the sender, decline opens
 * messaging for the sender, and dismiss opens the voicemail screen. Each path then closes the push
 * activity.
 */
package com.dalromex.vision.push;

import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.voicemail.MainVoicemailActivity;
import com.dalromex.vision.push.widget.PushActionCallback;
import com.jalvatra.sip.SipUri;

final class VoicemailActionsListener implements PushActionCallback {
    final PushNotificationActivity activity;

    VoicemailActionsListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccept(String address, String displayName) {
        SipUri uri = SipUri.create(address, "", displayName, "");
        VippieApplication.callWithMode(VippieApplication.getAppContext(), uri, 1);
        // The SipUri is released once the call has been handed over, before the activity closes.
        uri.release();
        this.activity.finish();
    }
    
    @Override
    public final void onDecline(String address, String displayName) {
        this.activity.openMessages(0, address, displayName);
        this.activity.finish();
    }

    @Override
    public final void onDismiss() {
        Intent intent = new Intent(VippieApplication.getAppContext(), MainVoicemailActivity.class);
        intent.putExtra("type", 0);
        this.activity.startActivity(intent);
        this.activity.finishActivity(false);
    }

}
