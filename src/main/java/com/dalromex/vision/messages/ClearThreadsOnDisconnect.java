/*
 * Clears the activity's thread list when the SIP connection drops, as a task posted by
 * SipEventListener to the activity's handler.
 */
package com.dalromex.vision.messages;

final class ClearThreadsOnDisconnect implements Runnable
{
    final SipEventListener listener;

    ClearThreadsOnDisconnect(final SipEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.activity.threadsList.clearThreads();
    }
}
