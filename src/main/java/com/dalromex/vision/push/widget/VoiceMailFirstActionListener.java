/*
 * Turns a click into onAccept with the voice-mail content's address and display name, both read at
 * click time rather than at construction.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class VoiceMailFirstActionListener implements View.OnClickListener {

    final PushVoiceMailContent content;

    VoiceMailFirstActionListener(PushVoiceMailContent content) {
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        content.listener.onAccept(content.address, content.displayName);
    }

}
