package com.jalvatra.sip;

/**
 * Microphone and speaker of the ongoing call.
 */
public interface SipAudioSettings
{
	boolean isMicMuted();

	void setMicMuted(boolean muted);

	boolean isSpeakerOn();

	void setSpeakerOn(boolean on);
}
