/*
 * Keeps the reply send button enabled only while the reply field holds at least one character,
 * checking again after every edit.
 */
package com.dalromex.vision.push.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class ReplyTextWatcher implements TextWatcher { 
    final PushMessageContent content;

    ReplyTextWatcher(PushMessageContent content) {
        this.content = content;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // Emptying the field, for example by deleting its last character, goes through
        // disableReplyButton, which also copes with a layout that has no send button.
        if (s.length() > 0) {
            if (this.content.replyButton != null) {
                this.content.replyButton.setEnabled(true);
            }
        } else {
            this.content.disableReplyButton();
        }
    }

}
