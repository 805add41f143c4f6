package com.dalromex.vision.push.widget;

import android.view.View;

final class SocialThirdActionListener implements View.OnClickListener {

    final PushSocialContent content;

    SocialThirdActionListener(PushSocialContent content) {
        this.content = content;
    }

    /**
     * Forwards the third action with the address and display name the content holds at click time.
     */
    @Override
    public final void onClick(View v) {
        content.listener.onThirdAction(content.address, content.displayName);
    }

}
