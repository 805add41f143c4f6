package com.jalvatra.sip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls of the calls manager joined into one conference, which the screens show as one active
 * call. Hanging up, holding and digits go to each call of it; a call that ends leaves it.
 */
final class ConferenceCall extends BaseCall implements SipConferenceCall
{
	final List<BaseCall>	calls;

	ConferenceCall(List<BaseCall> calls)
	{
		// Needs a non-empty list; startConference always passes at least two calls. The first
		// call's address names the conference.
		super(calls.get(0).getUri(), 0, false);
		// Copied, so members leaving do not change the list the caller passed.
		this.calls = new CopyOnWriteArrayList<BaseCall>(calls);
		// Active from creation, so its connect time is when it was formed.
		changeState(STATE_ACTIVE);
	}

	@Override
	public final boolean isConference()
	{
		return true;
	}

	@Override
	public final int getCallCount()
	{
		return calls.size();
	}

	@Override
	public final SipCall getCall(int index)
	{
		return calls.get(index);
	}

	@Override
	public final void accept(boolean video)
	{
	}

	@Override
	public final void hangup() throws CallException
	{
		for (BaseCall call : calls)
		{
			call.hangup();
		}
	}

	@Override
	public final void setHold(boolean hold) throws CallException
	{
		for (BaseCall call : calls)
		{
			call.setHold(hold);
		}
		// Remote hold is not tracked for a conference, so it is always false.
		setHoldState(hold, false);
	}

	@Override
	public final void sendDtmf(String digits) throws CallException
	{
		for (BaseCall call : calls)
		{
			call.sendDtmf(digits);
		}
	}

	@Override
	public final void reinvite()
	{
	}

	@Override
	public final void transfer(SipUri target) throws CallException
	{
		throw new CallException("a conference is not transferred");
	}
}
