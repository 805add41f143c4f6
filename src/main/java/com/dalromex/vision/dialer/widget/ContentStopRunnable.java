/*
 * When run, shows the video content's waiting indicator; VideoContentHandler posts it on message
 * 1.
 */
package com.dalromex.vision.dialer.widget;

final class ContentStopRunnable implements Runnable {
  
  final VideoContentHandler handler;

  ContentStopRunnable(VideoContentHandler view) {
    handler = view;
  }

  public final void run() {
    handler.content.showWaiting();
  }
}
