/*
 * Tells the message listener that the reply field was tapped, reading the listener from the
 * content only when the tap happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class ReplyFieldClickListener implements View.OnClickListener { 
    final PushMessageContent content;

    ReplyFieldClickListener(PushMessageContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        this.content.listener.onReplyFieldClicked();
    }

}
