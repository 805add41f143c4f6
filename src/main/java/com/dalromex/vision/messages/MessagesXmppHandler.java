/*
 * An XmppMarkerImpl subclass that only keeps a reference to the XmppHandlerOwner that created it
 * and declares no methods of its own.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.service.xmpp.XmppMarkerImpl;

final class MessagesXmppHandler extends XmppMarkerImpl
{
    final XmppHandlerOwner owner;

    MessagesXmppHandler(final XmppHandlerOwner owner)
    {
        this.owner = owner;
    }

    private MessagesXmppHandler(final XmppHandlerOwner owner, byte b1)
    {
        this.owner = owner;
    }
}
