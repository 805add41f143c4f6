/*
 * On click, passes the conversation address with "00" prepended to the activity's addContact, then
 * closes the actions popup.
 */
package com.dalromex.vision.messages;

import android.view.View;

final class CallNumberClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    CallNumberClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // For example, address 4912345 becomes 004912345.
        activity.addContact((new StringBuilder()).append("00").append(activity.address).toString());
        activity.actionsPopup.dismiss();
    }
}
