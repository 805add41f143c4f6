/*
 * Base for call screens that keeps a visibility flag, the current calls array and the active call.
 * Subclasses override show, hide and update and call super, so isVisible, getCalls and
 * getActiveCall stay accurate. The calls start as an empty array and the active call as null until
 * the first update.
 */
package com.dalromex.vision.dialer;

import android.content.Intent;

import com.jalvatra.sip.SipCall;

public class BaseCallView {

  /**
   * Visible state
   */
  private boolean visible;
  /**
   * Active call
   */
  private SipCall activeCall;
  /**
   * Active calls
   */
  private SipCall[] calls = new SipCall[0];

  /**
   * Called after activating
   */
  public void show() {
    visible = true;
  }

  /**
   * Called after deactivating
   */
  public void hide() {
    visible = false;
  }

  public void release() {}

  public final boolean isVisible() {
    return visible;
  }

  public final SipCall[] getCalls() {
    return calls;
  }

  public final SipCall getActiveCall() {
    return activeCall;
  }

  /**
   * Stores the given array reference as it is.
   */
  public void update(SipCall[] calls, SipCall activeCall) {
    this.calls = calls;
    this.activeCall = activeCall;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
