/*
 * Chooses which of four button groups a call view shows. The groups are checked in a fixed order:
 * incoming, failed, ongoing, outgoing. The last one accepts every call, so with this list some
 * group is always chosen.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.LogFacade;

final class CallOperationsSelector {
	
	private final ArrayList operations = new ArrayList();
	
	public CallOperationsSelector(View base, SipCallManager sipApi, SipAudioSettings settings) {
		
		// Order matters: an outgoing call that is not incoming, in state 3 with status code 486,
		// matches both the failed and ongoing groups, and the failed one, added first, wins.
		operations.add(new IncomingCallActions(base, sipApi, settings));
		operations.add(new FailedCallActions(base, sipApi, settings));
		operations.add(new OngoingCallActions(base, sipApi, settings));
		operations.add(new OutgoingCallActions(base, sipApi, settings));
		
	}

	/**
	 * The first applicable group wins, and every other group is hidden, including later applicable
	 * groups.
	 */
	public void updateOperations(SipCall call) {
		
		CallActionsBase current = null;

		// update visibility for all initialized modes
		for (Iterator i = operations.iterator(); i.hasNext(); ) {
			CallActionsBase ops = (CallActionsBase) i.next();
			if (current == null && ops.isApplicable(call)) {
				current = ops;
			} else ops.setOperationsVisibility(View.GONE);
		}
		
		// Groups share button ids, such as accept and end, so setting VISIBLE after all others are
		// hidden keeps the chosen group's buttons shown. bindCall then rebinds those shared
		// buttons to this group's listeners.
		if (current != null) {
			LogFacade.verbose("ContentViewCallsList current operations: " + current);
			
			current.setOperationsVisibility(View.VISIBLE);
			current.bindCall(call);
		}
	}

}
