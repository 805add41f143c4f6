package com.jalvatra.sip;

/**
 * The audio settings as the in-call view names them: muted is the microphone muted.
 */
public interface CallControl extends SipAudioSettings
{
	/**
	 * These defaults only forward to the microphone mute setting.
	 */
	default boolean isMuted()
	{
		return isMicMuted();
	}

	default void setMuted(boolean muted)
	{
		setMicMuted(muted);
	}
}
