/*
 * Handles dialpad messages on this handler's looper thread. Message code 4 passes its object, cast
 * to String, to the dialpad's requestRate. Every other code is ignored.
 */
package com.dalromex.vision.dialer.widget;

import android.os.Handler;
import android.os.Message;

final class DialpadMessageHandler extends Handler {
  
  final Dialpad dialpad;

  DialpadMessageHandler(Dialpad dialpad2) {
    dialpad = dialpad2;
  }
  
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 4: dialpad.requestRate((String) msg.obj); 
        
      break;
    }
  }
}
