/*
 * Clears the activity's thread list when the SIP connection comes up, as a task posted by
 * SipEventListener to the activity's handler.
 */
package com.dalromex.vision.messages;

final class ClearThreadsOnConnect implements Runnable
{
    final SipEventListener listener;

    ClearThreadsOnConnect(final SipEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.activity.threadsList.clearThreads();
    }
}
