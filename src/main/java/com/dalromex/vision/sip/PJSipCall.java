package com.dalromex.vision.sip;

import android.os.RemoteException;

import com.dalromex.vision.service.ISipService;
import com.jalvatra.sip.BaseCall;
import com.jalvatra.sip.CallException;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;

/**
 * A call carried by the pjsip stack behind the SIP service. The stack's invite states
 * (0 null, 1 calling, 2 incoming, 3 early, 4 connecting, 5 confirmed, 6 disconnected) become the
 * call states of SipCall.
 */
public class PJSipCall extends BaseCall
{
	public PJSipCall(SipUri uri, int type, boolean video)
	{
		super(uri, type, video);
	}

	/**
	 * Places the call; the stack's call id, below 0 on error.
	 */
	public final int dial() throws RemoteException
	{
		// The id is stored even when it is below 0, so getId also reflects a failed dial.
		int id = service().verifyAccountState(getUri().toUriString(), isVideo());
		setId(id);
		return id;
	}

	public final void setCallId(int id)
	{
		setId(id);
	}

	/**
	 * Takes the stack's invite state.
	 */
	public final void setState(int inviteState)
	{
		switch (inviteState)
		{
			case 1:
				changeState(STATE_DIALING);
				break;
			case 2:
				// Marked incoming first, so a later early state (3) keeps the call incoming.
				setIncoming(true);
				changeState(STATE_INCOMING);
				break;
			case 3:
				// An early state keeps an incoming call incoming; only an outgoing call moves to
				// ringing.
				changeState(isIncoming() ? STATE_INCOMING : STATE_RINGING);
				break;
			case 4:
				// answered, the exchange is not confirmed yet
				break;
			case 5:
				changeState(STATE_ACTIVE);
				break;
			case 6:
				changeState(STATE_ENDED);
				break;
			// Null (0) and any value outside 1 to 6 reset the call to new.
			default:
				changeState(STATE_NEW);
				break;
		}
	}

	/**
	 * Takes the stack's last SIP status; only an error response (300 and up) is kept as the
	 * call's status code.
	 */
	public final void setStatus(int statusCode, String info)
	{
		// The info is always passed on. For example, 180 or 200 leave the code 0, while 486 is
		// kept as 486.
		setStatusCode(statusCode >= 300 ? statusCode : 0, info);
	}

	/**
	 * Takes the stack's media state: 1 active, 2 held here, 3 held by the far end.
	 */
	public final void setMediaState(int mediaState)
	{
		// Active (1), and any other value but 2 and 3, clears both hold flags.
		setHoldState(mediaState == 2, mediaState == 3);
	}

	public final void setVideoActive(boolean active)
	{
		// Once the call is video it stays video: a false flag only stops the flow and leaves the
		// video flag as it was.
		setVideoState(isVideo() || active, active);
	}

	/**
	 * The far end offers video.
	 */
	public final void setVideoOffered()
	{
		// The call becomes a video call; whether video flows stays unchanged.
		setVideoState(true, isVideoActive());
	}

	@Override
	public final void accept(boolean video) throws CallException
	{
		// Marked accepted before the stack answers. A failed answer is rethrown as a
		// CallException.
		setAccepted();
		try
		{
			onAccepted(video);
		} catch (SipException e)
		{
			throw new CallException(e);
		}
	}

	/**
	 * Answers through the stack; a call waiting elsewhere (ParkingSipCall) picks itself up.
	 */
	public void onAccepted(boolean video) throws SipException
	{
		try
		{
			service().setModeChecked(getId(), video);
		} catch (RemoteException e)
		{
			throw new SipException(e);
		}
	}

	protected boolean isParkingCall()
	{
		return false;
	}

	@Override
	public final void hangup() throws CallException
	{
		if (isParkingCall() && getId() < 0)
		{
			// not picked up yet: the stack has no such call
			return;
		}
		try
		{
			service().setMode(getId());
		} catch (RemoteException e)
		{
			throw new CallException(e);
		}
	}

	@Override
	public final void setHold(boolean hold) throws CallException
	{
		try
		{
			service().setFlag(getId(), hold);
		} catch (RemoteException e)
		{
			throw new CallException(e);
		}
	}

	@Override
	public final void sendDtmf(String digits) throws CallException
	{
		try
		{
			service().showMessage(getId(), digits);
		} catch (RemoteException e)
		{
			throw new CallException(e);
		}
	}

	/**
	 * Offers the media again, with video when the call is a video call.
	 */
	@Override
	public final void reinvite() throws CallException
	{
		try
		{
			service().setFlagFor(getId(), isVideo());
		} catch (RemoteException e)
		{
			throw new CallException(e);
		}
	}

	@Override
	public final void transfer(SipUri target) throws CallException
	{
		int status;
		try
		{
			status = service().getStateFor(getId(), target.toUriString());
		} catch (RemoteException e)
		{
			throw new CallException(e);
		}
		// Any non-zero status from the service means the transfer failed.
		if (status != 0)
		{
			throw new CallException("PJSipCall transfer failed: " + status);
		}
	}

	private static ISipService service() throws RemoteException
	{
		// While the service is not bound, every stack operation fails here. The callers turn this
		// into a CallException or SipException.
		ISipService service = SipManager.getService();
		if (service == null)
		{
			throw new RemoteException("SIP service not bound");
		}
		return service;
	}
}
