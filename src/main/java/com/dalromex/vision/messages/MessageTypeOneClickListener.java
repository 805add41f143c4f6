/*
 * On click, calls the activity's callNumber with the login name and type 1, then dismisses the
 * actions popup.
 */
package com.dalromex.vision.messages;

import android.view.View;

final class MessageTypeOneClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    MessageTypeOneClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // This second argument is the only difference from the type-two listener.
        activity.callNumber(activity.loginName, 1);
        activity.actionsPopup.dismiss();
    }
}
