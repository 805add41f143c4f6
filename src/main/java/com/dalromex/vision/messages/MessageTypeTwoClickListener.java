/*
 * On click, calls the activity's callNumber with the login name and type 2, then dismisses the
 * actions popup.
 */
package com.dalromex.vision.messages;

import android.view.View;

final class MessageTypeTwoClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    MessageTypeTwoClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // This second argument is the only difference from the type-one listener.
        activity.callNumber(activity.loginName, 2);
        activity.actionsPopup.dismiss();
    }
}
