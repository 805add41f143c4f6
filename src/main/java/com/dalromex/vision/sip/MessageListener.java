package com.dalromex.vision.sip;

/**
 * Listener notified by SipMessagesManager.
 */
public interface MessageListener
{
    /**
     * Indicates that a new message was received.
     */
    void onMessage(String from, String message);
}
