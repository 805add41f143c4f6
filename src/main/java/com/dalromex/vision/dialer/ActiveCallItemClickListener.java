package com.dalromex.vision.dialer;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

/**
 * A tap on a call of the top list makes it the active call: the active call is put on hold and
 * the tapped one is taken off hold.
 */
final class ActiveCallItemClickListener implements AdapterView.OnItemClickListener {
  final ActiveCallView owner;

  ActiveCallItemClickListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SipCall[] calls = owner.getCalls();
    // Taps outside the current calls array are ignored, e.g. when the list was drawn from an older
    // set of calls.
    if (position < 0 || position >= calls.length) {
      return;
    }
    SipCall picked = calls[position];
    SipCall active = owner.getActiveCall();
    try {
      // Only another call that is established and not yet held gets held, so tapping the active
      // call leaves it as it is.
      if (active != null && !active.equals(picked) && active.isEstablished() && !active.isOnHold()) {
        owner.callManager.setHold(active, true);
      }
      // A picked call that is not on hold is left alone.
      if (picked.isOnHold()) {
        owner.callManager.setHold(picked, false);
      }
    } catch (Exception ex) {
      LogFacade.warn("ContentViewActiveCall error switching to call " + picked + ": " + ex);
    }
  }
}
