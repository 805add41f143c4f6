/*
 * Click handler that answers the call it was built with and accepts video, passing true as the
 * video flag to the owning view's call manager. Any exception is logged as an error.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class ActiveCallAcceptVideoListener implements View.OnClickListener {
  final ActiveCallView owner;
  final SipCall call;

  ActiveCallAcceptVideoListener(ActiveCallView owner, SipCall call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public final void onClick(View v) {
    try {
      owner.callManager.answer(call, true);
    } catch (Exception ex) {
      LogFacade.error(String.format(
          "ContentViewActiveCall error accepting active call (video:%b) - e:%s", true, ex));
    }
  }
}
