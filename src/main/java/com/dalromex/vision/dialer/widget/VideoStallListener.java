/*
 * Told when video frames stop arriving and when they arrive again.
 */
package com.dalromex.vision.dialer.widget;

public interface VideoStallListener {

    void onStalled();

    void onRecovered();
}
