/*
 * Implements XmppMarker while holding the threads activity, and declares no methods of its own.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.service.xmpp.XmppMarker;

final class MsgThreadsXmppListener implements XmppMarker
{
    final MsgThreadsActivity activity;

    MsgThreadsXmppListener(final MsgThreadsActivity activity)
    {
        this.activity = activity;
    }

    private MsgThreadsXmppListener(final MsgThreadsActivity activity, byte b1)
    {
        this.activity = activity;
    }
}
