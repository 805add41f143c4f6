package com.jalvatra.sip;

/**
 * The audio of the SIP manager: volume, tones, and the call audio settings.
 */
public interface AudioService extends CallControl
{
	void volumeUp();

	void volumeDown();

	void startRingtone();

	/**
	 * Each start has its own stop; onCallEnd stops every tone at once.
	 */
	void stopRingtone();

	void startDialTone();

	void stopDialTone();

	void stopDialing();

	void playSmsRingtone();

	/** A call changed: the tone that goes with its state plays. */
	void onCallState(SipCall call);

	/** No call is left: every tone stops. */
	void onCallEnd();
}
