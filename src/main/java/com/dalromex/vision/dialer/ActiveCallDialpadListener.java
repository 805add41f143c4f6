package com.dalromex.vision.dialer;

import com.dalromex.vision.dialer.widget.DialpadListener;
import com.jalvatra.sip.BaseCall;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

/**
 * The in-call dialpad: each key pressed (status 0; 1 is backspace, 2 a cleared number) sends its
 * digit to the active call as DTMF, and the hide button closes the pad.
 */
final class ActiveCallDialpadListener implements DialpadListener {
  final ActiveCallView owner;

  ActiveCallDialpadListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onStatus(String digits, int status) {
    SipCall call = owner.getActiveCall();
    // Only key presses on a BaseCall send tones; backspace and clear do nothing.
    if (status != 0 || digits.length() == 0 || !(call instanceof BaseCall)) {
      return;
    }
    // Digits holds everything typed, and only its last character is the key just pressed, e.g.
    // "123" sends "3".
    String digit = digits.substring(digits.length() - 1);
    try {
      ((BaseCall) call).sendDtmf(digit);
    } catch (Exception ex) {
      LogFacade.warn("ContentViewActiveCall error sending DTMF " + digit + ": " + ex);
    }
  }

  @Override
  public final void onRotationChanged(int buttonId) {
  }

  @Override
  public final void onReset() {
    // Toggled only while visible. The pad is marked inactive either way.
    if (owner.isDialpadVisible()) {
      owner.toggleDialpad(true);
    }
    owner.setDialpadActive(false);
  }
}
