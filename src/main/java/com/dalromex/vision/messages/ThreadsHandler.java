package com.dalromex.vision.messages;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.Vector;

/**
 * Applies background load results to the activity's thread list on the handler's thread. what 0
 * carries one service type's threads, with the type in arg1. what 1 carries a SparseArray that
 * maps each type to its threads. what 2 clears the list. After either kind of load, the activity
 * shows or hides its empty-list message by the new total count.
 */
final class ThreadsHandler extends Handler
{
    final MsgThreadsActivity activity;

    ThreadsHandler(final MsgThreadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(final Message message)
    {
        switch(message.what)
        {
            case 0:
                final int serviceType = message.arg1;
                final Vector threads = (Vector)message.obj;
                this.activity.threadsList.setThreads(serviceType, threads);
                if(this.activity.threadsList.getCount() == 0)
                    this.activity.showEmptyMessage();
                else
                    this.activity.hideEmptyMessage();
                break;
            // Clearing does not update the empty-list message.
            case 2:
                this.activity.threadsList.clearThreads();
                break;
            case 1:
                final SparseArray serviceContactsMap = (SparseArray)message.obj;
                // Each type in the map replaces its own group, so a type that is missing from the
                // map keeps its current threads.
                for(int i = 0; i < serviceContactsMap.size(); i++)
                {
                    int type = serviceContactsMap.keyAt(i);
                    Vector serviceContacts = (Vector)serviceContactsMap.get(type);
                    this.activity.threadsList.setThreads(type, serviceContacts);
                }
                if(this.activity.threadsList.getCount() == 0)
                    this.activity.showEmptyMessage();
                else
                    this.activity.hideEmptyMessage();
                break;
        }
    }
}
