package com.jalvatra.messages;

/**
 * A message listener of a chat screen: the store's status changes and received messages.
 */
public interface XmppMessageListener extends MessageListener
{
}
