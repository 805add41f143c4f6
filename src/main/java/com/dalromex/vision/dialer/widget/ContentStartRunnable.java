/*
 * When run, hides the video content's waiting indicator; VideoContentHandler posts it on message
 * 0.
 */
package com.dalromex.vision.dialer.widget;

final class ContentStartRunnable implements Runnable {
  
  final VideoContentHandler handler;

  ContentStartRunnable(VideoContentHandler view) {
    handler = view;
  }

  public final void run() {
    handler.content.hideWaiting();
  }
}
