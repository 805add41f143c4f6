/*
 * Models one stored message with its id, type, address, chat id, body, date, flag bits, index and
 * tagged text. Read, sent and delivered state live in the single flags int and are tested with bit
 * masks. Static helpers work on the "~[ID:...]" tag: wrapWithId builds it, extractId reads the id
 * back out, and stripId drops it, so a tag made by one can be parsed by the others.
 * getConfirmationId gives a string key from the id, or from the body when no id is set.
 */
package com.jalvatra.messages;

import com.jalvatra.util.LogFacade;
import com.jalvatra.util.Uri;

import java.util.Date;
import java.util.UUID;

/**
 * Flag bits: 0x1 outgoing, 0x2 read, 0x4 sent, 0x8 delivered. Only read, delivered and sent can change
 * after construction.
 */
public class Message2
{
  private long messageId;
  private int type;
  private String address;
  private String body;
  private int flags;
  private Date date;
  private String chatId;
  private int index;
  private String taggedText;

  /**
   * Protected, so instances come from this package or from subclasses; flags is stored as given,
   * including the outgoing bit that no method changes later.
   */
  protected Message2(long messageId, int type, String address, String chatId, String body, Date date, int flags, int index, String taggedText)
  {
    this.messageId = messageId;
    this.type = type;
    this.address = address;
    this.chatId = chatId;
    this.body = body;
    this.date = date;
    this.flags = flags;
    this.index = index;
    this.taggedText = taggedText;
  }

  public final long getMessageId()
  {
    return this.messageId;
  }

  public final void setMessageId(long messageId)
  {
    this.messageId = messageId;
  }

  public final int getType()
  {
    return this.type;
  }

  public final String getAddress()
  {
    return this.address;
  }

  public final String getChatId()
  {
    return this.chatId;
  }

  public final String getBody()
  {
    return this.body;
  }

  public final Date getDate()
  {
    return this.date;
  }

  public final void setDate(Date date)
  {
    this.date = date;
  }

  public final int getFlags()
  {
    return this.flags;
  }

  public final boolean isRead()
  {
    return (this.flags & 0x2) != 0;
  }

  public final void markRead()
  {
    this.flags |= 2;
  }

  public final boolean isSent()
  {
    return (this.flags & 0x4) != 0;
  }

  public final void setSent(boolean sent)
  {
    if (sent)
      this.flags |= 4;
    else
      this.flags &= -5;
  }

  public final boolean isDelivered()
  {
    return (this.flags & 0x8) != 0;
  }

  public final void markDelivered()
  {
    this.flags |= 8;
  }

  /**
   * Returns 1 when the outgoing bit is set and 0 otherwise, as an int rather than a boolean.
   */
  public final int isOutgoing()
  {
    return (this.flags & 0x1) != 0 ? 1 : 0;
  }

  public String toString()
  {
    return String.format("id: %d address: %s body: %s isRead: %b isSent: %b", new Object[] { Long.valueOf(this.messageId), this.address, this.body, Boolean.valueOf(isRead()), Boolean.valueOf(isSent()) });
  }

  public static int getTransportType(Uri uri)
  {
    // Only an exact lower-case "xmpp" scheme gives 1; any other scheme, including a null one,
    // gives 0 because equals is called on the literal.
    return "xmpp".equals(uri.getScheme()) ? 1 : 0;
  }

  public final String getConfirmationId()
  {
    String str;
    // An id of zero or below counts as unassigned, so the key falls back to the body's hash code,
    // e.g. id 0 with body "hi" yields "3329".
    if (this.messageId > 0L)
      str = String.valueOf(this.messageId);
    else
    {
      LogFacade.warn("Confirmation id calculated from message body");
      str = String.valueOf(this.body.hashCode());
    }

    return str;
  }

  public final int getIndex()
  {
    return this.index;
  }

  // Builds the "~[ID:...]" tag; a random short id is used when none is given.
  public static String wrapWithId(String id)
  {
    String str;
    // Any non-empty id is used as given; a null id also takes this branch and formats as
    // "~[ID:null]".
    if (!"".equals(id))
    {
      str = String.format("~[ID:%s]", new Object[] { id });
    }
    else
    {
      UUID uuid = UUID.randomUUID();
      // Characters 2 to 7 of the UUID's text give a six-character id, e.g. "~[ID:a1b2c3]".
      String generated = String.format("~[ID:%s]", new Object[] { uuid.toString().substring(2, 8) });
      str = generated;
    }
    return str;
  }

  public static String extractId(String text) {
    String str;
    // Only the first tag is read, and the closing bracket is searched from the tag's start, e.g.
    // "hi ~[ID:ab12] x" gives "ab12"; a tag with no closing bracket gives an empty string.
    int i = text.indexOf("~[ID:");
    if (i != -1)
    {
      int j = text.indexOf("]", i);
      if (j != -1) {
        str = text.substring(i + "~[ID:".length(), j);
      }
      else
        str = "";
    }
    else {
      str = "";
    }
    return str;
  }

  public final String getTaggedId()
  {
    // The id is read from taggedText, not from body.
    return extractId(this.taggedText);
  }

  // Removes the leading "~[ID:...]" tag from the text.
  public static String stripId(String text)
  {
    String str;
    int i = text.indexOf("~[ID:");
    if (i != -1) {
      // With no "]" after the tag, indexOf returns -1 and j becomes 0, so the whole text comes
      // back unchanged; otherwise any text before the tag is dropped too, e.g. "a~[ID:x]b" gives
      // "b".
      int j = text.indexOf("]", i) + 1;
      try {
        String stripped = text.substring(j);
        str = stripped;
      }
      catch (Exception e) {
        str = "";
      }
    }
    else {
      str = text;
    }
    return str;
  }

  public final String getTaggedText()
  {
    return this.taggedText;
  }
}
