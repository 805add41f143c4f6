/*
 * Logs the choice, starts taking a picture through the activity and then closes the attachment
 * popup.
 */
package com.dalromex.vision.messages;

import android.view.View;

import com.jalvatra.util.LogFacade;

final class PhotoAttachmentClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    PhotoAttachmentClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        LogFacade.debug("Attachment: foto");
        activity.takePicture();
        // The popup is dismissed only after takePicture returns.
        activity.dismissAttachmentPopup();
    }
}
