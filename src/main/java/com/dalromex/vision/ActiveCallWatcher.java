/*
 * Listens for SIP call changes on behalf of DialerTabsActivity. Whenever at least one call is
 * active, it starts the activity registered for the ACTION_SIP_OUTGOING_CALL action, so the call
 * screen comes forward.
 */
package com.dalromex.vision;

import android.content.Intent;

import com.dalromex.vision.sip.CallStateListener;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

final class ActiveCallWatcher extends CallStateListener {
	final DialerTabsActivity activity;

	ActiveCallWatcher(DialerTabsActivity activity) {
        super();
        this.activity = activity;
    }

   @Override
   protected final void onCallsChanged(SipCall[] activeCalls, SipCall currentCall) {
	  super.onCallsChanged(activeCalls, currentCall);

	  if (activeCalls.length > 0) {
	        LogFacade.debug("DialerTabsActivity detected active calls: " + currentCall);

	        Intent intent = new Intent("com.dalromex.vision.ACTION_SIP_OUTGOING_CALL");
	        // REORDER_TO_FRONT brings an already running instance of that screen forward instead
	        // of stacking a new one, and NO_ANIMATION suppresses the transition. Repeated change
	        // events during one call therefore don't pile up screens.
	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        this.activity.startActivity(intent);
	}
}
}
