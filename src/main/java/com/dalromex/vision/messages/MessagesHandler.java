/*
 * Applies updates to the messages screen on the looper of the thread that created this handler, so
 * view changes here require creating it on the main thread. It dispatches on message.what: 0 is a
 * finished load, 1 one changed message, 2 a refresh flag reset, 3 a title icon and 5 a presence
 * text. Any other value is ignored.
 */
package com.dalromex.vision.messages;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalromex.vision.R;
import com.jalvatra.messages.Message2;

final class MessagesHandler extends Handler
{
    final MessagesActivity activity;

    MessagesHandler(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {

            case 0:
                // The adapter gets the contact and the list before loading is marked finished and
                // any pending reload runs.
                activity.messageAdapter.setContact(activity.contactInfo);
                activity.messageAdapter.setItems(activity.messageList);
                activity.onLoadingFinished();
                activity.reloadIfPending();
                // A null or empty list shows the empty-list title and hides the list, while a
                // non-empty one clears the title and shows it.
                if(activity.messageList != null && activity.messageList.size() > 0)
                {
                    activity.clearTitle();
                    activity.setListVisibility(View.VISIBLE);
                } else
                {
                    activity.setTitleText(R.string.messages_empty_list);
                    activity.setListVisibility(View.GONE);
                }
                activity.setNeedsRefresh(true);
                break;

            case 1:
                // obj must be a Message2 or null. A null message leaves the adapter untouched.
                Message2 latestMessage = (Message2)message.obj;
                if(latestMessage != null)
                {
                    activity.messageAdapter.updateItem(latestMessage);
                    activity.messageAdapter.notifyDataSetChanged();
                }
                break;

            case 2:
                activity.setNeedsRefresh(false);
                break;

            case 3:
                // arg1 carries the icon value passed to the title panel.
                activity.titlePanel.setIcon(message.arg1);
                break;

            case 5:
                // obj must be a String, otherwise this cast throws ClassCastException.
                activity.titlePanel.setPresence((String)message.obj);
                break;
        }
    }
}
