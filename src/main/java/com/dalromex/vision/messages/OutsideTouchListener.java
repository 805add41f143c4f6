/*
 * Closes the attachment popup when a touch lands outside it.
 */
package com.dalromex.vision.messages;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements android.view.View.OnTouchListener
{
    final MessagesActivity activity;

    OutsideTouchListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // 4: touch outside the popup
        if(motionevent.getAction() == 4)
        {
            activity.dismissAttachmentPopup();
        }
        // Returning false leaves the event unconsumed, so other touch handling still receives it.
        return false;
    }
}
