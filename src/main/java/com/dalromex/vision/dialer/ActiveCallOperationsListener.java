/*
 * Callback for the lock-screen incoming-call widget that dispatches on the id of the pressed view.
 * The three ids answer with audio, answer with video, or reject by hanging up the call captured at
 * construction. Each branch catches and logs its own exception. Any other id falls through the
 * switch and does nothing.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.dalromex.vision.R;
import com.dalromex.vision.dialer.widget.ViewCallback;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class ActiveCallOperationsListener implements ViewCallback {
  final ActiveCallView owner;
  final SipCall call;

  ActiveCallOperationsListener(ActiveCallView owner, SipCall call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public final void onAction(View view) {
    // These branches make the same calls and log the same messages as the separate accept and end
    // click listeners, so the widget and the buttons behave alike.
    switch (view.getId()) {
      case R.id.call_operation_answer_audio:

        // Accept call with audio
        try {
          owner.callManager.answer(call, false);
        } catch (Exception ex) {
          LogFacade.error(String.format(
              "ContentViewActiveCall error accepting active call (video:%b) - e:%s", false, ex));
        }
        break;

      case R.id.call_operation_answer_video:

        // Accept call with video

        try {
          owner.callManager.answer(call, true);
        } catch (Exception ex) {
          LogFacade.error(String.format(
              "ContentViewActiveCall error accepting active call (video:%b) - e:%s", true, ex));
        }
        break;

      case R.id.call_operation_reject:

        // Reject call
        try {
          owner.callManager.hangup(call);
        } catch (Exception ex) {
          LogFacade.warn("ContentViewActiveCall error ending active call: " + ex);
        }
        break;
    }
  }
}
