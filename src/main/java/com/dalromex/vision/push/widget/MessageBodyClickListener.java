package com.dalromex.vision.push.widget;

import android.view.View;

/**
 * Sends a tap on the message body to the attachment handler.
 */
final class MessageBodyClickListener implements View.OnClickListener { 
    final PushMessageContent content;

    MessageBodyClickListener(PushMessageContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        // attachmentKind is sent here; it is the field bindMessage
        // sets.
        this.content.listener.onAttachmentClicked(this.content.attachmentKind, this.content.displayName, this.content.address);
    }

}
