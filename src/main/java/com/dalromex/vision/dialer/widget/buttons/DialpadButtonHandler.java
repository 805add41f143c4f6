/*
 * Moves a held dialpad key on by one step: replaces the last character with the next digit string,
 * wraps to the first after the last, plays the sound and schedules the next step.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.os.Handler;
import android.os.Message;

final class DialpadButtonHandler extends Handler {

  final DialpadButton button;

  DialpadButtonHandler(DialpadButton view) {
    button = view;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    if(msg.what == 1) {
      button.deleteLast();
      ++button.index;
      if(button.index >= button.digits.length) {
        button.index = 0;
      }
      button.appendText(button.digits[button.index]);
      button.playDigitSound();
      button.scheduleNextDigit();
    }
    
  }
  
}
