/*
 * Shows a short toast saying an attachment is not allowed whenever the bound view is clicked.
 */
package com.dalromex.vision.messages;

import android.view.View;
import android.widget.Toast;

import com.dalromex.vision.R;

final class AttachmentNotAllowedClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    AttachmentNotAllowedClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // A duration of 0 is Toast.LENGTH_SHORT, and the toast is built from the activity's
        // appContext field.
        Toast.makeText(activity.appContext, R.string.message_att_not_allowed, 0).show();
    }
}
