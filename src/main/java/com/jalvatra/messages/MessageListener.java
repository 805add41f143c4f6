/*
 * Callbacks for a status code change and for each received Message2.
 */
package com.jalvatra.messages;

public abstract interface MessageListener
{
  public abstract void onStatusChanged(int status);

  public abstract void onMessageReceived(Message2 message);
}
