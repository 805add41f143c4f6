/*
 * Forwards a call button click to the message content's listener. It passes the sender's address
 * and display name as they are when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class MessageCallClickListener implements View.OnClickListener { 
    final PushMessageContent content;

    MessageCallClickListener(PushMessageContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        this.content.listener.onCallClicked(this.content.address, this.content.displayName);
    }

}
