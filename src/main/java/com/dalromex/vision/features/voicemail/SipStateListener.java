/*
 * Forwards each SIP state change to the voicemail screen as a what-0 message delayed two seconds,
 * which redraws the counts; resets are ignored.
 */
package com.dalromex.vision.features.voicemail;

import com.jalvatra.sip.SipListener;

final class SipStateListener implements SipListener
{
	final MainVoicemailActivity activity;

	SipStateListener(MainVoicemailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStateChanged()
	{
		this.activity.handler.sendEmptyMessageDelayed(0, 2000L);
	}

	@Override
	public final void onStateReset()
	{
	}
}
