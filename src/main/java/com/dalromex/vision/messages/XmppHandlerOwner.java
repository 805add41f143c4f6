/*
 * Creates a MessagesXmppHandler bound to itself and keeps it in a private field.
 */
package com.dalromex.vision.messages;

public final class XmppHandlerOwner
{
    private final MessagesXmppHandler xmppHandler;

    public XmppHandlerOwner()
    {
        this.xmppHandler = new MessagesXmppHandler(this);
    }
}
