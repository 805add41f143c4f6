/*
 * Turns video stall events into empty messages for the content's handler: recovery sends 0 and a
 * stall sends 1. These are the same codes VideoContentHandler uses to hide or show the waiting
 * indicator.
 */
package com.dalromex.vision.dialer.widget;

final class VideoContentCallbacks implements VideoStallListener {
  final VideoContent content;

  VideoContentCallbacks(VideoContent voipPhone) {
    this(voipPhone, (byte) 0);
  }
  
  private VideoContentCallbacks(VideoContent voipPhone, byte byte0) {
    content = voipPhone;
  }

  @Override
  public final void onRecovered() {
    content.handler.sendEmptyMessage(0x0);
  }

  @Override
  public final void onStalled() {
    content.handler.sendEmptyMessage(0x1);
  }
  
}
