/*
 * Takes message 0 or 1 and posts a runnable to the video content that hides (0) or shows (1) its
 * waiting indicator. Any other code falls through to the base Handler only.
 */
package com.dalromex.vision.dialer.widget;

import android.os.Handler;
import android.os.Message;

final class VideoContentHandler extends Handler {

  final VideoContent content;
  
  VideoContentHandler(VideoContent voipPhone) {
    super();
    content = voipPhone;
  }
  
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {

      case 0: 
        content.postRunnable(new ContentStartRunnable(this));
      break;
      case 1: 
        content.postRunnable(new ContentStopRunnable(this));
      break;
    }
    super.handleMessage(msg);
  }
  
}
