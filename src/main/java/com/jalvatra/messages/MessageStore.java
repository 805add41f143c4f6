/*
 * Declares storage for Message2 objects: lookup or creation, thread lists and per-address lists
 * selected by message type, updates of sent and delivered state by confirmation id, deletion,
 * saving, and registration of MessageListener callbacks. Lists come back as raw Vectors, so
 * callers cast each element.
 */
package com.jalvatra.messages;

import java.util.Vector;

public abstract interface MessageStore
{
  public abstract Message2 getOrCreateMessage(Message2 message, boolean create);

  public abstract Vector getThreads(int type);

  public abstract Vector getMessagesForAddress(int type, String address);

  public abstract void setMessageSent(String confirmationId, boolean sent);

  public abstract void confirmDelivery(String confirmationId);

  public abstract void deleteMessage(int type, long messageId);

  public abstract void deleteConversation(int type, String address);

  public abstract void unregisterListener(MessageListener listener);

  public abstract void registerListener(MessageListener listener);

  public abstract boolean isSending(Message2 message);

  public abstract void saveMessage(Message2 message);
}
