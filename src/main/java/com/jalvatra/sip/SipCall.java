package com.jalvatra.sip;

import com.jalvatra.util.Uri;

/**
 * A call as the screens see it. States: 0 new, 1 incoming, 2 dialing, 3 ringing, 4 active,
 * 5 ended.
 */
public interface SipCall extends Call, CallData
{
	/**
	 * getState returns one of these; SipAudioBase switches on them to start and stop the tones.
	 */
	int	STATE_NEW		= 0;
	int	STATE_INCOMING	= 1;
	int	STATE_DIALING	= 2;
	int	STATE_RINGING	= 3;
	int	STATE_ACTIVE	= 4;
	/**
	 * The last state; SipAudioBase stops both tones on it.
	 */
	int	STATE_ENDED		= 5;

	SipUri getRemoteAddress();

	Uri getRemoteUri();

	int getState();

	/** The SIP status that ended the call, 0 when none. */
	int getStatusCode();

	long getStartTime();

	/** When the call was answered, 0 before. */
	long getConnectTime();

	/** Answered and not on hold. */
	boolean isActive();

	boolean isConference();

	boolean isEstablished();

	boolean isEnded();

	boolean isConnected();

	boolean isIncoming();

	boolean isOutgoing();

	boolean isOnHold();

	boolean isRemoteOnHold();

	/** Video was asked for. */
	boolean isVideo();

	/** Video is flowing. */
	boolean isVideoActive();

	boolean isVideoCall();
}
