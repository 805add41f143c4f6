/*
 * Loads the stored conversation threads of every service type on a background thread. It tags each
 * conversation with the contact found by the conversation's title. It then posts the whole result
 * to the handler in one message: what 1, with a SparseArray that maps each service type to its
 * Vector of threads. setHandler must be called before run finishes, or the result is not
 * delivered.
 */
package com.dalromex.vision.messages;

import android.os.Handler;
import android.util.SparseArray;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.messages.Conversation;

import java.util.Iterator;
import java.util.Vector;

final class AllThreadsLoaderThread extends Thread
{

	private Handler handler;

	AllThreadsLoaderThread()
	{
		this((byte) 0);
	}

	private AllThreadsLoaderThread(byte b1)
	{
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
		SparseArray serviceContactsMap = new SparseArray(4);
		// Each type gets its own entry, even when the manager returns null for it, so the receiver
		// sees every type from getServiceTypes.
		for(int serviceType : MsgThreadsActivity.getServiceTypes())
			serviceContactsMap.put(serviceType, loadThreads(serviceType));
		// The handler is read once into a local, so the null check and the send use the same
		// handler even if setHandler changes the field meanwhile.
		Handler h = handler;
		if(h != null)
			h.sendMessage(h.obtainMessage(1, serviceContactsMap));
	}

	private static Vector loadThreads(final int serviceType)
	{
		final Vector threads = VippieApplication.getMessagesManager().getThreads(serviceType);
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
		return threads;
	}
}
