package com.jalvatra.sip;

import com.jalvatra.util.Uri;

/**
 * A call of the calls manager: its address, kind, direction, state and media flags. The stack
 * operations are left to the subclass.
 */
public abstract class BaseCall implements SipCall
{
	private final SipUri		uri;
	private final int			type;
	private boolean				video;
	/**
	 * -1 until the stack gives an id; the calls manager treats a negative id as a call the stack
	 * never had.
	 */
	private int					id			= -1;
	private int					state		= STATE_NEW;
	private int					statusCode;
	private String				info		= "";
	private final long			startTime	= System.currentTimeMillis();
	/**
	 * 0 until the call first becomes active.
	 */
	private long				connectTime;
	private boolean				incoming;
	private boolean				accepted;
	private boolean				onHold;
	private boolean				remoteOnHold;
	private boolean				videoActive;
	/**
	 * Set by the calls manager when the call is listed and cleared when it finishes. While null,
	 * state changes are not reported.
	 */
	AbstractCallsManager		manager;

	/**
	 * A null uri is kept as null.
	 */
	protected BaseCall(SipUri uri, int type, boolean video)
	{
		// a party that gives no name is shown and logged under its user
		this.uri = uri == null || uri.getDisplayName() != null ? uri
				: SipUri.create(uri.getUser(), uri.getHost(), uri.getUser(), uri.getParams());
		this.type = type;
		this.video = video;
	}

	public abstract void accept(boolean video) throws CallException;

	public abstract void hangup() throws CallException;

	public abstract void setHold(boolean hold) throws CallException;

	public abstract void sendDtmf(String digits) throws CallException;

	public abstract void reinvite() throws CallException;

	public abstract void transfer(SipUri target) throws CallException;

	/**
	 * The call is over: it leaves the calls manager's list and the listeners are told.
	 */
	public void onCallEnded() throws SipException
	{
		// The state changes first, so callChanged sees isEnded and takes the call out of the list.
		changeState(STATE_ENDED);
		if (manager != null)
		{
			manager.callChanged(this);
		}
	}

	/** The stack's id of the call, -1 before it has one. */
	public final int getId()
	{
		return id;
	}

	public final void setId(int id)
	{
		this.id = id;
	}

	public final int getType()
	{
		return type;
	}

	@Override
	public final SipUri getUri()
	{
		return uri;
	}

	@Override
	public final SipUri getRemoteAddress()
	{
		return uri;
	}

	@Override
	public final Uri getRemoteUri()
	{
		return uri;
	}

	@Override
	public final SipUri getRemoteParty()
	{
		return uri;
	}

	@Override
	public final int getState()
	{
		return state;
	}

	@Override
	public final int getStatusCode()
	{
		return statusCode;
	}

	public final String getInfo()
	{
		return info;
	}

	@Override
	public final long getStartTime()
	{
		return startTime;
	}

	@Override
	public final long getConnectTime()
	{
		return connectTime;
	}

	@Override
	public final boolean isActive()
	{
		// Only a local hold counts here; a call the remote side holds is still active.
		return state == STATE_ACTIVE && !onHold;
	}

	@Override
	public boolean isConference()
	{
		return false;
	}

	@Override
	public final boolean isEstablished()
	{
		return state == STATE_ACTIVE;
	}

	@Override
	public final boolean isEnded()
	{
		return state == STATE_ENDED;
	}

	@Override
	public final boolean isConnected()
	{
		// True from the first connect until the end, including while on hold.
		return connectTime != 0 && state != STATE_ENDED;
	}

	@Override
	public final boolean isIncoming()
	{
		return incoming;
	}

	@Override
	public final boolean isOutgoing()
	{
		return !incoming;
	}

	/** An outgoing call is the user's own from the start; an incoming one once answered. */
	public final boolean isAccepted()
	{
		return accepted || !incoming;
	}

	@Override
	public final boolean isOnHold()
	{
		return onHold;
	}

	@Override
	public final boolean isRemoteOnHold()
	{
		return remoteOnHold;
	}

	@Override
	public final boolean isVideo()
	{
		return video;
	}

	@Override
	public final boolean isVideoActive()
	{
		// Video counts as active only while the call is active.
		return videoActive && state == STATE_ACTIVE;
	}

	@Override
	public final boolean isVideoCall()
	{
		return video || videoActive;
	}

	/**
	 * Moves the call to a state; the first time it becomes active is its connect time.
	 */
	protected final void changeState(int state)
	{
		// Set once: going active again later leaves the first connect time.
		if (state == STATE_ACTIVE && connectTime == 0)
		{
			connectTime = System.currentTimeMillis();
		}
		this.state = state;
	}

	protected final void setIncoming(boolean incoming)
	{
		this.incoming = incoming;
	}

	protected final void setAccepted()
	{
		this.accepted = true;
	}

	protected final void setStatusCode(int statusCode, String info)
	{
		this.statusCode = statusCode;
		// A null info is kept as "".
		this.info = info != null ? info : "";
	}

	protected final void setHoldState(boolean onHold, boolean remoteOnHold)
	{
		this.onHold = onHold;
		this.remoteOnHold = remoteOnHold;
	}

	protected final void setVideoState(boolean video, boolean videoActive)
	{
		this.video = video;
		this.videoActive = videoActive;
	}

	@Override
	public String toString()
	{
		return String.format("%s uri:%s id: %d state: %d", getClass().getSimpleName(), uri, id, state);
	}
}
