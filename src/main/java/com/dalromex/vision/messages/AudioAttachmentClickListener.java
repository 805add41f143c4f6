/*
 * Starts the activity's audio recording screen with a duration limit of 30 and a target path under
 * a freshly generated file name, then closes the attachment popup.
 */
package com.dalromex.vision.messages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.dalromex.vision.features.attachment.AudioRecordActivity;
import com.jalvatra.util.LogFacade;

import java.io.File;

final class AudioAttachmentClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    AudioAttachmentClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        LogFacade.debug("Attachment: audio");
        MessagesActivity messagesactivity = activity;
        Intent intent = new Intent(messagesactivity.getApplicationContext(), AudioRecordActivity.class);
        intent.putExtra("durationLimit", 30);
        // The target is a .3gp file in the attachments folder whose base name comes from
        // AttachmentUtils.createFileName, and only the path part of the file URI is passed.
        intent.putExtra("fileSavePath", Uri.fromFile(new File("/sdcard/Vippie/attachments/", (new StringBuilder()).append(AttachmentUtils.createFileName()).append(".3gp").toString())).getPath());
        // Request code 0 lets the activity's result handling tell this request apart from the
        // gallery (3) and video (5) requests.
        messagesactivity.startActivityForResult(intent, 0);
        activity.dismissAttachmentPopup();
    }
}
