package com.jalvatra.messages;

import java.util.Vector;

/**
 * Title is the first message's address. Unread state is computed once and never reset, so later
 * read changes are not seen.
 */
public final class Conversation
{
  private Vector messages;
  private int kind;
  private String title;
  private Object tag;
  private Boolean cachedUnread;

  public Conversation(Vector messages, int kind)
  {
    this.messages = messages;
    this.kind = kind;
    // An empty or null list gives the title "Error" rather than failing.
    if ((messages != null) && (messages.size() > 0))
      this.title = ((Message2)messages.get(0)).getAddress();
    else
      this.title = "Error";
  }

  public final Message2 getLastMessage()
  {
    // An empty but non-null list throws here, because index -1 is out of range.
    Message2 last = this.messages != null ? (Message2)this.messages.get(this.messages.size() - 1) : null;
    return last;
  }

  public final int getMessageCount()
  {
    int i = this.messages != null ? this.messages.size() : 0;
    return i;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final int getKind()
  {
    return this.kind;
  }

  public final Object getTag()
  {
    return this.tag;
  }

  public final void setTag(Object tag)
  {
    this.tag = tag;
  }

  // Scans from both ends towards the middle; the result is cached.
  public final boolean hasUnread()
  {
    boolean bool;
    if (this.cachedUnread == null)
    {
      bool = false;
      int i = this.messages.size() - 1;
      int j = 0;
      while (j <= i)
      {
        Message2 message = (Message2)this.messages.get(j);
        // Counts only messages whose incoming bit is clear, so an unread message with bit 0x1 set
        // does not count.
        if ((message.isOutgoing() == 0) && (!message.isRead()))
        {
          bool = true;
          break;
        }
        message = (Message2)this.messages.get(i);
        if ((message.isOutgoing() == 0) && (!message.isRead()))
        {
          bool = true;
          break;
        }
        j++;
        i--;
      }
      this.cachedUnread = Boolean.valueOf(bool);
    }
    else
    {
      bool = this.cachedUnread.booleanValue();
    }
    return bool;
  }
}
