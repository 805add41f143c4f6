/*
 * Callback pair for reporting progress text and the end of an operation.
 */
package com.dalromex.vision.sip;

public interface StatusListener
{
    void onFinished();

    void onStatusText(String message);
}
