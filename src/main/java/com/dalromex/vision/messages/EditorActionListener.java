/*
 * Makes the keyboard's send or done action send the message by simulating a click on the
 * activity's send button.
 */
package com.dalromex.vision.messages;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements android.widget.TextView.OnEditorActionListener
{
    final MessagesActivity activity;

    EditorActionListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // 4: send action, 6: done action
        if(i == 4 || i == 6)
        {
            activity.sendButton.performClick();
            // i is reused as a flag: it is 1 when the action was handled and 0 otherwise, and it
            // decides the return value.
            i = 1;
        } else
        {
            i = 0;
        }
        flag = false;
        if(i != 0)
        {
            flag = true;
        }
        // Returning true consumes the editor action. Any other action returns false and keeps its
        // default handling.
        return flag;
    }
}
