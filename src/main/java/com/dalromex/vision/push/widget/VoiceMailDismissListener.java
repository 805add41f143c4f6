/*
 * Turns a click into an onDismiss call on the voice-mail content's listener, which is looked up
 * when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

final class VoiceMailDismissListener implements View.OnClickListener {

    final PushVoiceMailContent content;

    VoiceMailDismissListener(PushVoiceMailContent content) {
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        content.listener.onDismiss();
    }

}
