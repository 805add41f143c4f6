package com.dalromex.vision.push.widget;

import android.view.View;

final class SocialSecondActionListener implements View.OnClickListener {

    final PushSocialContent content;

    SocialSecondActionListener(PushSocialContent content) {
        this.content = content;
    }

    /**
     * Asks for a video call to the address and display name held by the content at click time.
     */
    @Override
    public final void onClick(View v) {
        content.listener.onVideoCall(content.address, content.displayName);
    }

}
