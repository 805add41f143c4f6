/*
 * Turns a click into onDecline with the voice-mail content's address and display name, both read
 * at click time rather than at construction.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class VoiceMailSecondActionListener implements View.OnClickListener {

    final PushVoiceMailContent content;

    VoiceMailSecondActionListener(PushVoiceMailContent content) {
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        content.listener.onDecline(content.address, content.displayName);
    }

}
