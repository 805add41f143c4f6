/*
 * Registered as a popup dismiss listener, and dismissing the popup triggers no action here.
 */
package com.dalromex.vision.messages;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final MessagesActivity activity;

    PopupDismissListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onDismiss()
    {
    }
}
