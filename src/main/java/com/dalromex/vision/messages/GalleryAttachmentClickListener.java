/*
 * Opens a chooser for picking an image from another app with request code 3, so the activity can
 * route the result, then closes the attachment popup.
 */
package com.dalromex.vision.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.LogFacade;

final class GalleryAttachmentClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    GalleryAttachmentClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        LogFacade.debug("Attachment: gallery");
        MessagesActivity messagesactivity = activity;
        Intent intent = new Intent();

        try
        {
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            messagesactivity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
        }
        catch (ActivityNotFoundException activitynotfoundexception)
        {
            activitynotfoundexception.printStackTrace();
        }

        activity.dismissAttachmentPopup();
    }
}
