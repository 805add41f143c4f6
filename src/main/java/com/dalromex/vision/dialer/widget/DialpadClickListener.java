/*
 * Passes a click on to the dialpad's listener as onReset, and does nothing when the dialpad has no
 * listener set.
 */
package com.dalromex.vision.dialer.widget;

import android.view.View;

final class DialpadClickListener implements View.OnClickListener {
  
  final Dialpad dialpad;

  DialpadClickListener(Dialpad dialpad2) {
    dialpad = dialpad2;
  }
  
  public final void onClick(View view) {
    if (dialpad.listener != null) {
      dialpad.listener.onReset(); 
    }
  }
}
