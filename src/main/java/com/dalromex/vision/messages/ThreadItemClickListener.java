/*
 * Opens the conversation screen for a tapped row of the threads list.
 */
package com.dalromex.vision.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.messages.Conversation;

final class ThreadItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final MsgThreadsActivity activity;

    ThreadItemClickListener(final MsgThreadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The row position is looked up in the activity's thread list. A null result opens
        // nothing.
        final Conversation conversation = this.activity.threadsList.getThread(i);
        if(conversation != null)
        {
            final Intent intent = new Intent(this.activity, com.dalromex.vision.messages.MessagesActivity.class);
            // The extras carry the conversation title as the address, its kind as the message type
            // and the chat id of its last message as the login.
            intent.putExtra("EXTRA_ADDRESS", conversation.getTitle());
            intent.putExtra("MESSAGES_TYPE", conversation.getKind());
            intent.putExtra("EXTRA_LOGIN", conversation.getLastMessage().getChatId());
            this.activity.startActivity(intent);
        }
    }
}
