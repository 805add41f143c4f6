package com.jalvatra.sip;

import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the calls of a SIP manager and tells its listeners the list and the active call on every
 * change. How a call is created and how each operation reaches the stack is left to the subclass.
 */
public abstract class AbstractCallsManager implements CallsService
{
	/**
	 * Copy-on-write lists iterate over a snapshot. A call or listener can be added or removed
	 * while a loop runs, as notifyCallsChanged does with hangUpListeners, without the loop
	 * failing.
	 */
	private final List<BaseCall>			calls				= new CopyOnWriteArrayList<BaseCall>();
	private final List<CallStateListener>	listeners			= new CopyOnWriteArrayList<CallStateListener>();
	private final List<CallStateListener>	hangUpListeners		= new CopyOnWriteArrayList<CallStateListener>();
	private AbstractSipManager				manager;
	/**
	 * Read once into a local before use, so a concurrent reset to null cannot happen between the
	 * check and the use.
	 */
	private volatile ConferenceCall			conference;

	/** 0 idle, 1 ringing, 2 off hook, as the phone reports its own (GSM) call. */
	public abstract int getGsmCallState();

	public abstract int getState();

	public abstract String getCallInfo(Call call);

	protected abstract BaseCall createCall(SipUri remoteParty, int type, boolean video);

	/** Dials the call and gives its stack id. */
	protected abstract int makeCall(Call call) throws CallException;

	protected abstract void acceptCall(Call call, boolean video) throws CallException;

	protected abstract void hangupCall(Call call) throws CallException;

	protected abstract void holdCall(Call call, boolean hold) throws CallException;

	protected abstract void sendDtmf(Call call, String digits) throws CallException;

	protected abstract void reinviteCall(Call call) throws CallException;

	protected abstract void transferCall(Call call, SipUri target) throws CallException;

	protected abstract void attendedTransfer(Call target, Call victim) throws CallException;

	/** Declines an incoming call that was not answered. */
	protected abstract void rejectCall(Call call);

	/** Has the stack bridge the other call into the conference of the call. */
	protected abstract void joinCalls(Call call, Call other) throws CallException;

	protected void open(AbstractSipManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Hangs up what is left and empties the list.
	 */
	protected void close()
	{
		// One failed hang-up is only logged, so the remaining calls are still hung up before the
		// list is emptied.
		for (BaseCall call : calls)
		{
			try
			{
				hangupCall(call);
			} catch (CallException e)
			{
				LogFacade.warn("CallsManager error hanging up " + call + " on close: " + e);
			}
		}
		calls.clear();
		conference = null;
		notifyCallsChanged();
	}

	protected void onOutgoingCall(Call call)
	{
		callChanged((BaseCall) call);
	}

	protected void onIncomingCall(Call call)
	{
		// Null before open; the call is still listed and its tone is not played.
		if (manager != null)
		{
			manager.notifyIncomingCall((SipCall) call);
		}
		callChanged((BaseCall) call);
	}

	protected void onCallFinished(BaseCall call)
	{
		// Clearing manager stops a later end report for this call from coming back into the list.
		calls.remove(call);
		call.manager = null;
		ConferenceCall joined = conference;
		// remove is true only if the call was in the conference. With one call left, the
		// conference is dropped and that call shows on its own again.
		if (joined != null && joined.calls.remove(call) && joined.calls.size() < 2)
		{
			// a single call left is no conference
			conference = null;
		}
		// Tones stop only when the last call is gone, not when any call ends.
		if (calls.isEmpty() && manager != null)
		{
			manager.getAudioManager().onCallEnd();
		}
		notifyCallsChanged();
	}

	/**
	 * A call of the list changed: its tone plays, and an ended call leaves the list; the
	 * listeners are told either way.
	 */
	public final void callChanged(BaseCall call)
	{
		// A call that is not listed is ignored, so a second end report for a finished call
		// notifies nobody.
		if (!calls.contains(call))
		{
			return;
		}
		if (manager != null)
		{
			manager.getAudioManager().onCallState(call);
		}
		if (call.isEnded())
		{
			onCallFinished(call);
		}
		else
		{
			notifyCallsChanged();
		}
	}

	/** The call with the stack id, or null. */
	public final BaseCall findCall(int id)
	{
		for (BaseCall call : calls)
		{
			if (call.getId() == id)
			{
				return call;
			}
		}
		return null;
	}

	@Override
	public final void placeCall(SipUri uri, boolean video) throws CallException
	{
		BaseCall call = createCall(uri, 0, video);
		// Added before dialing, so state changes the stack reports during makeCall pass the list
		// check in callChanged.
		add(call);
		try
		{
			makeCall(call);
		} catch (CallException e)
		{
			// The failed call leaves the list and the listeners see it gone before the error
			// reaches the caller.
			calls.remove(call);
			notifyCallsChanged();
			throw e;
		}
		onOutgoingCall(call);
	}

	@Override
	public final void makeCall(SipUri uri, boolean video) throws CallException
	{
		placeCall(uri, video);
	}

	@Override
	public final void answer(SipCall call, boolean video) throws CallException
	{
		acceptCall(call, video);
		callChanged((BaseCall) call);
	}

	/**
	 * An incoming call that was not answered is declined; any other call is hung up. The stack
	 * then reports the call ended.
	 */
	@Override
	public final void hangup(SipCall call) throws CallException
	{
		BaseCall baseCall = (BaseCall) call;
		// isAccepted is always true for outgoing calls, so only an unanswered incoming call is
		// rejected.
		if (!baseCall.isAccepted())
		{
			rejectCall(baseCall);
		}
		else
		{
			hangupCall(baseCall);
		}
		// An id below 0 means the stack never took the call and will not report its end, so it is
		// ended here.
		if (baseCall.getId() < 0)
		{
			// the stack never had the call (a parked call not picked up), so it ends here
			try
			{
				baseCall.onCallEnded();
			} catch (SipException e)
			{
				throw new CallException(e);
			}
		}
	}

	@Override
	public final void hangUp(SipCall call) throws CallException
	{
		hangup(call);
	}

	@Override
	public final void setHold(SipCall call, boolean hold) throws CallException
	{
		holdCall(call, hold);
	}

	@Override
	public final void transfer(SipCall call, SipUri target) throws CallException
	{
		transferCall(call, target);
	}

	@Override
	public final void enableVideo(SipCall call) throws CallException
	{
		((BaseCall) call).setVideoState(true, call.isVideoActive());
		// Video is marked wanted before the reinvite; the current videoActive is kept until the
		// stack reports otherwise.
		reinviteCall(call);
	}

	@Override
	public final void endConference(SipConferenceCall conference) throws CallException
	{
		for (int i = 0; i < conference.getCallCount(); i++)
		{
			hangup(conference.getCall(i));
		}
	}

	/**
	 * Joins the active calls into a conference, which the list shows in their place.
	 */
	@Override
	public final SipConferenceCall startConference() throws CallException
	{
		List<BaseCall> active = new ArrayList<BaseCall>();
		for (BaseCall call : calls)
		{
			if (call.isActive())
			{
				active.add(call);
			}
		}
		// Held calls do not count, since isActive is false while on hold.
		if (active.size() < 2)
		{
			throw new CallException("a conference needs two active calls, not " + active.size());
		}
		// Every other active call is bridged into the first one's conference.
		for (int i = 1; i < active.size(); i++)
		{
			joinCalls(active.get(0), active.get(i));
		}
		conference = new ConferenceCall(active);
		notifyCallsChanged();
		return conference;
	}

	@Override
	public final void scheduleCall(BaseCall call) throws CallException
	{
		scheduleIncomingCall(call);
	}

	/**
	 * Takes an incoming call into the list and tells of it; a call whose stack id is already in
	 * the list is refused.
	 */
	public final void scheduleIncomingCall(BaseCall call) throws IncomingCallException
	{
		// A call without a stack id (-1) is not checked for duplicates.
		if (call.getId() >= 0 && findCall(call.getId()) != null)
		{
			throw new IncomingCallException("call " + call.getId() + " is already in the list");
		}
		call.setIncoming(true);
		add(call);
		onIncomingCall(call);
	}

	@Override
	public final void scheduleHangUp(CallStateListener listener) throws CallException
	{
		hangUpListeners.add(listener);
		// With no calls yet, the listener is first told on the next change.
		if (!calls.isEmpty())
		{
			notifyCallsChanged();
		}
	}

	@Override
	public final void refreshCalls()
	{
		notifyCallsChanged();
	}

	@Override
	public final void addListener(CallStateListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	@Override
	public final void removeListener(CallStateListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public final SipCall[] getCalls()
	{
		// The conference's members are replaced by the conference itself, appended last. For calls
		// A, B, C with B and C joined, the result is A, conference.
		List<SipCall> all = new ArrayList<SipCall>(calls);
		ConferenceCall joined = conference;
		if (joined != null)
		{
			all.removeAll(joined.calls);
			all.add(joined);
		}
		return all.toArray(new SipCall[0]);
	}

	/**
	 * The newest call that is not on hold, else the newest call; null when there is none.
	 */
	@Override
	public final SipCall getActiveCall()
	{
		SipCall[] all = getCalls();
		// Newest calls are last in the list, so the scan runs backwards. A conference, being
		// appended last, counts as the newest.
		for (int i = all.length - 1; i >= 0; i--)
		{
			if (!all[i].isOnHold())
			{
				return all[i];
			}
		}
		return all.length > 0 ? all[all.length - 1] : null;
	}

	/**
	 * While the phone has its own call, the answered SIP calls are put on hold.
	 */
	public final void handlePhoneStateChanged()
	{
		// Only state 2 (off hook) holds calls; ringing alone leaves them as they are.
		if (getGsmCallState() != 2)
		{
			return;
		}
		for (BaseCall call : calls)
		{
			if (call.isActive())
			{
				try
				{
					holdCall(call, true);
				} catch (CallException e)
				{
					LogFacade.warn("CallsManager error holding " + call + ": " + e);
				}
			}
		}
	}

	private void add(BaseCall call)
	{
		// Without manager set, the call's own onCallEnded would not reach callChanged.
		call.manager = this;
		calls.add(call);
	}

	private void notifyCallsChanged()
	{
		// Every listener gets the same snapshot and the same active call.
		SipCall[] all = getCalls();
		SipCall active = getActiveCall();
		for (CallStateListener listener : listeners)
		{
			listener.onCallsChanged(all, active);
		}
		if (hangUpListeners.isEmpty())
		{
			return;
		}
		// a scheduled hang-up is for a caller's call: it is shown the incoming calls alone, once
		List<SipCall> incoming = new ArrayList<SipCall>();
		for (SipCall call : all)
		{
			if (call.isIncoming())
			{
				incoming.add(call);
			}
		}
		SipCall[] callers = incoming.toArray(new SipCall[incoming.size()]);
		for (CallStateListener listener : hangUpListeners)
		{
			listener.onCallsChanged(callers, active);
			// The hang-up listener is dropped once any call exists, even when none of them are
			// incoming.
			if (all.length > 0)
			{
				hangUpListeners.remove(listener);
			}
		}
	}
}
