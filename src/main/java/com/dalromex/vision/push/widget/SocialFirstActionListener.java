package com.dalromex.vision.push.widget;

import android.view.View;

final class SocialFirstActionListener implements View.OnClickListener {

    final PushSocialContent content;

    SocialFirstActionListener(PushSocialContent content) {
        this.content = content;
    }

    /**
     * Asks for a call to the address and display name held by the content at click time.
     */
    @Override
    public final void onClick(View v) {
        content.listener.onCall(content.address, content.displayName);
    }

}
