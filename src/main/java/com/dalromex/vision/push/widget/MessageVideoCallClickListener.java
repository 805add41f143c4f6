/*
 * Forwards a video call button click to the message content's listener. It passes the sender's
 * address and display name as they are when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class MessageVideoCallClickListener implements View.OnClickListener { 
    final PushMessageContent content;

    MessageVideoCallClickListener(PushMessageContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        this.content.listener.onVideoCallClicked(this.content.address, this.content.displayName);
    }

}
