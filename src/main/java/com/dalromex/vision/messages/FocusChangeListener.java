/*
 * Forwards every focus change of the bound view to the activity's onTypingChanged, passing true
 * when focus is gained and false when it is lost.
 */
package com.dalromex.vision.messages;

import android.view.View;

final class FocusChangeListener implements android.view.View.OnFocusChangeListener
{
    final MessagesActivity activity;

    FocusChangeListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        activity.onTypingChanged(flag);
    }
}
