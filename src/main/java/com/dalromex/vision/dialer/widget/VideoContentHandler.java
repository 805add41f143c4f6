package com.dalromex.vision.dialer.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Turns stall and resume messages into UI tasks. 0 hides the waiting indicator and 1 shows it.
 */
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
        content.runTask(new ContentStartRunnable(this));
      break;
      case 1: 
        content.runTask(new ContentStopRunnable(this));
      break;
    }
    super.handleMessage(msg);
  }
  
}
