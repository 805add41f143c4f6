/*
 * Forwards a free SMS button click to the content's CallActionListener. It reads the caller fields
 * and the listener only when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class CallInfoFreeSmsListener implements View.OnClickListener { 
    final PushCallInfoContent content;

    CallInfoFreeSmsListener(PushCallInfoContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        this.content.callActionListener.onFreeSms(this.content.callerAddress, this.content.callerDisplayName);
    }

}
