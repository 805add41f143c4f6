package com.dalromex.vision.push.widget;

import android.view.View;

final class SocialThirdActionListener implements View.OnClickListener {

    final PushSocialContent content;

    SocialThirdActionListener(PushSocialContent content) {
        this.content = content;
    }

    /**
     * Asks for a free SMS to the address and display name the content holds at click time.
     */
    @Override
    public final void onClick(View v) {
        content.listener.onFreeSms(content.address, content.displayName);
    }

}
