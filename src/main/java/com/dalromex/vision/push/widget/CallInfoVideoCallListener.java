/*
 * Forwards a video call button click to the content's CallActionListener. It reads the caller
 * fields and the listener only when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class CallInfoVideoCallListener implements View.OnClickListener { 
    final PushCallInfoContent content;

    CallInfoVideoCallListener(PushCallInfoContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        this.content.callActionListener.onVideoCall(this.content.callerAddress, this.content.callerDisplayName);
    }

}
