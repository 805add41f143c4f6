package com.jalvatra.sip;

/**
 * The audio of the SIP manager. The tones follow the calls: an incoming call rings until it is
 * answered or ends, an outgoing call plays the dial tone while the far end rings.
 */
public abstract class SipAudioBase implements AudioService
{
	/**
	 * A new session starts silent.
	 */
	public final void open(AbstractSipManager manager)
	{
		// Stopping every tone and any dialing here also clears whatever an earlier session left
		// playing.
		onCallEnd();
	}

	@Override
	public void onCallState(SipCall call)
	{
		switch (call.getState())
		{
			case SipCall.STATE_INCOMING:
				startRingtone();
				break;
			case SipCall.STATE_RINGING:
				// Only an outgoing call gets the dial tone here; an incoming call keeps the
				// ringtone started at STATE_INCOMING.
				if (call.isOutgoing())
				{
					startDialTone();
				}
				break;
			case SipCall.STATE_ACTIVE:
			// Answered or ended, both tones stop, whichever one was playing.
			case SipCall.STATE_ENDED:
				stopRingtone();
				stopDialTone();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCallEnd()
	{
		stopRingtone();
		stopDialTone();
		stopDialing();
	}
}
