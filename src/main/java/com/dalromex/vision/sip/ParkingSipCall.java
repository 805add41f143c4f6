/*
 * Call type for picking up a parked call. Construction sets state 2 and arms a 30-second timer
 * whose task ends the call if nothing happens in time. Both acceptance and ending cancel that
 * timer and silence the ring and dial tones. Acceptance dials 9999 on the original host through
 * the SIP service, passing the parking extension, and stores the returned call id.
 */
package com.dalromex.vision.sip;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.Timer;

public class ParkingSipCall extends PJSipCall
{
	private Timer timeoutTimer;

	private String parkingExtension;

	public ParkingSipCall(SipUri uri, String parkingExtension, boolean outbound)
	{
		super(uri, 0, outbound);
		this.parkingExtension = parkingExtension;
		setState(2);

		timeoutTimer = new Timer();
		// The task runs on the timer's own thread after 30000 ms, not on the thread that built the
		// call.
		timeoutTimer.schedule(new ParkingTimeoutTask(this), 30000);
	}

	private void cancelTimeout()
	{
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			// Clearing the field after cancel makes a second cancel a no-op, for example when the
			// timeout task itself ends the call.
			timeoutTimer = null;
		}
	}

	@Override
	public final void onCallEnded() throws SipException
	{
		super.onCallEnded();
		LogFacade.debug("ParkingSipCall end");

		VippieApplication.getSipManager().getAudioManager().stopRingtone();
		VippieApplication.getSipManager().getAudioManager().stopDialTone();
		cancelTimeout();
	}

	@Override
	public final void onAccepted(boolean enableSpeaker) throws SipException
	{
		cancelTimeout();

		LogFacade.debug("ParkingSipCall accept");

		VippieApplication.getSipManager().getAudioManager().stopRingtone();
		VippieApplication.getSipManager().getAudioManager().stopDialTone();

		int id = -1;

		try
		{
			LogFacade.debug("ParkingSipCall: what is null ?: getUri().getUriStringWithScheme(): " + getUri().toUriString() + " getService() "
					+ SipManager.getService());

			SipUri origUri = getUri();
			// Keeps the host, display name and params of the original URI and replaces only the
			// number with 9999.
			SipUri dest = SipUri.of("9999", origUri.getHost(), origUri.getDisplayName(), origUri.getParams());
			id = SipManager.getService().verifyAccountStateWithKey(dest.toUriString(), enableSpeaker, parkingExtension);

			setCallId(id);

		} catch (Exception e)
		{
			throw new SipException(e);
		}

		// A negative id from the service means no call was set up; it is reported as a failure
		// after setCallId has already stored it.
		if (id < 0)
			throw new SipException("PJSipCall: id < 0");
	}

	@Override
	protected final boolean isParkingCall()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return String.format("ParkingCall uri:%s id: %d state: %d", getUri(), getId(), getState());
	}

}
