/*
 * Each broadcast names one call by id, and only a call the manager already holds is updated. The
 * stack's SIP status goes on the call before its invite state, so the status is in place by the
 * time the state change and any end handling run. An ended call goes through its own end handling,
 * and any other change is reported through the manager.
 */
package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.SipException;
import com.jalvatra.util.LogFacade;

/**
 * Takes the call states the SIP service broadcasts: the call gets the stack's state and status, and
 * an ended call leaves the list.
 */
final class CallStateReceiver extends BroadcastReceiver
{
	final SipCallsManager	manager;

	CallStateReceiver(SipCallsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing id reads as -1.
		int callId = intent.getIntExtra("EXTRA_CALL_ID", -1);
		int state = intent.getIntExtra("EXTRA_CALLSTATE", 0);
		int status = intent.getIntExtra("EXTRA_STATUS", 0);
		PJSipCall call = (PJSipCall) manager.findCall(callId);
		LogFacade.debug(String.format("CallStateReceiver call: %d state: %d status: %d known: %b", callId, state, status, call != null));
		if (call == null)
		{
			return;
		}
		// Status is set before state so the end handling below already sees the call's error code.
		call.setStatus(status, intent.getStringExtra("EXTRA_STATUS_INFO"));
		call.setState(state);
		if (call.isEnded())
		{
			try
			{
				call.onCallEnded();
			} catch (SipException e)
			{
				// A failure is only logged, so onReceive never throws.
				LogFacade.warn("CallStateReceiver error ending " + call + ": " + e);
			}
		}
		else
		{
			// Only calls that are still going are reported as changed; ended ones are handled by
			// onCallEnded instead.
			manager.callChanged(call);
		}
	}
}
