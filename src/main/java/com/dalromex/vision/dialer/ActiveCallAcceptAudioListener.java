/*
 * Click handler that answers the call it was built with as audio only, passing false as the video
 * flag to the owning view's call manager. Any exception is logged as an error and not rethrown.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class ActiveCallAcceptAudioListener implements View.OnClickListener {
  final ActiveCallView owner;
  final SipCall call;

  ActiveCallAcceptAudioListener(ActiveCallView owner, SipCall call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public final void onClick(View v) {
    try {
      owner.callManager.answer(call, false);
    } catch (Exception ex) {
      LogFacade.error(String.format(
          "ContentViewActiveCall error accepting active call (video:%b) - e:%s", false, ex));
    }
  }
}
