/*
 * On click, clears the conversation history through the activity and then dismisses the actions
 * popup.
 */
package com.dalromex.vision.messages;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    ClearHistoryClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.clearHistory();
        // The popup is closed only after clearHistory returns.
        activity.actionsPopup.dismiss();
    }
}
