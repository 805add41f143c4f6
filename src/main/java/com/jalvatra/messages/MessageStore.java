package com.jalvatra.messages;

import java.util.Vector;

/**
 * Storage contract for messages, conversations keyed by address, and the listeners told about
 * them.
 */
public abstract interface MessageStore
{
  /**
   * The flag says whether a message that is not yet stored may be added rather than only looked
   * up.
   */
  public abstract Message2 getOrCreateMessage(Message2 message, boolean create);

  public abstract Vector getMessagesForThread(int threadId);

  public abstract Vector getMessagesForAddress(int type, String address);

  public abstract void setConversationArchived(String address, boolean archived);

  public abstract void deleteConversation(String address);

  public abstract void updateMessageId(int index, long messageId);

  public abstract void updateStatusForAddress(int status, String address);

  public abstract void unregisterListener(MessageListener listener);

  public abstract void registerListener(MessageListener listener);

  public abstract boolean deleteMessage(Message2 message);

  public abstract void saveMessage(Message2 message);
}
