/*
 * Loads the stored threads of one service type on a background thread. It tags each conversation
 * with the contact found by its title. It then posts the result as message what 0, with the type
 * in arg1 and the Vector in obj. setHandler must be called before run finishes, or the result is
 * not delivered.
 */
package com.dalromex.vision.messages;

import android.os.Handler;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.messages.Conversation;

import java.util.Iterator;
import java.util.Vector;

final class ThreadLoaderThread extends Thread
{
    private int type;
    private Handler handler;

    public ThreadLoaderThread(final int serviceType)
    {
        this.type = serviceType;
    }

    public final void setHandler(final Handler handler)
    {
        this.handler = handler;
    }

    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        final int serviceType = this.type;
        final Vector threads = VippieApplication.getMessagesManager().getThreads(serviceType);
        // An unknown type gives null, and that null is still posted.
        if(threads != null)
        {
            final Iterator iter = threads.iterator();
            while(iter.hasNext()) 
            {
                final Conversation messages = (Conversation)iter.next();
                final Object avatarPath =
                        VippieApplication.getContactCache().findContactByName(messages.getTitle(), true);
                messages.setTag(avatarPath);
            }
        }
        // The handler is read once into a local, so the check and the send use the same handler
        // even if setHandler changes the field meanwhile.
        final Handler handler = this.handler;
        if(handler != null)
            handler.sendMessage(handler.obtainMessage(0, serviceType, 0, threads));
    }
}
