package com.dalromex.vision.messages;

/**
 * Listener interface for text inserted into or deleted
 * from a message input field.
 *
 */
public interface MessageInputListener
{
    public abstract void insertText(String string);

    public abstract void deleteText(String string);

}
