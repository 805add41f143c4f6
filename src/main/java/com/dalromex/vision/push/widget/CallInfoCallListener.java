/*
 * Forwards a call button click to the content's CallActionListener. It reads the caller's address,
 * name and the listener only when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class CallInfoCallListener implements View.OnClickListener { 
    final PushCallInfoContent content;

    CallInfoCallListener(PushCallInfoContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        this.content.callActionListener.onCall(this.content.callerAddress, this.content.callerDisplayName);
    }

}
