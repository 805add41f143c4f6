/*
 * Starts the platform video capture activity with a duration limit and request code 5, then closes
 * the attachment popup.
 */
package com.dalromex.vision.messages;

import android.content.Intent;
import android.view.View;

import com.jalvatra.util.LogFacade;

final class VideoAttachmentClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    VideoAttachmentClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        LogFacade.debug("Attachment: video");
        MessagesActivity messagesactivity = activity;
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // Capture apps that honour android.intent.extra.durationLimit read it in seconds, so
        // recordings stop at 10 seconds.
        intent.putExtra("android.intent.extra.durationLimit", 10);
        messagesactivity.startActivityForResult(intent, 5);
        activity.dismissAttachmentPopup();
    }
}
