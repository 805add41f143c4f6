/*
 * Reacts to SIP connection changes by clearing the threads list of the messages activity.
 */
package com.dalromex.vision.messages;

import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;

final class SipEventListener implements SipMessageHandler
{
    final MsgThreadsActivity activity;

    SipEventListener(final MsgThreadsActivity activity)
    {
        this.activity = activity;
    }

    private SipEventListener(final MsgThreadsActivity activity, byte b1)
    {
        this.activity = activity;
    }

    @Override
    public final void onConnected()
    {
        // The clear is posted to the activity's handler rather than run here, so the list changes
        // on the handler's thread.
        this.activity.handler.post(new ClearThreadsOnConnect(this));
    }

    /**
     * Incoming SIP messages are ignored by this listener.
     */
    @Override
    public final void onMessage(final SipUri uri, final String s)
    {
    }

    @Override
    public final void onDisconnected()
    {
        this.activity.handler.post(new ClearThreadsOnDisconnect(this));
    }
}
