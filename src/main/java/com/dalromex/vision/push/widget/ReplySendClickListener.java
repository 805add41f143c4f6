/*
 * Sends the typed reply. It reads the current text of the reply field and passes the address,
 * display name and text to the message listener.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

import com.jalvatra.util.LogFacade;

final class ReplySendClickListener implements View.OnClickListener { 
    final PushMessageContent content;

    ReplySendClickListener(PushMessageContent content) {
        this.content = content;
    }

    public final void onClick(View v) {
        String text = this.content.replyEditText.getText().toString();
        // Logs the recipient only, not the message text.
        LogFacade.debug("Mesage SEND: address: " + this.content.address + " displayname: " + this.content.displayName);
        this.content.listener.onSendReply(this.content.address, this.content.displayName, text);
    }

}
