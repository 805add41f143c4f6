/*
 * Reacts to SIP manager lifecycle and registration callbacks by updating VippieApplication's
 * shared state. Call monitoring is turned on when the manager is ready and off when it closes. A
 * 200 response is handled as registered, and any other non-zero status either schedules another
 * attempt or resets the keep-alive timer.
 */
package com.dalromex.vision;

import com.dalromex.vision.activation.ActivationEvent;
import com.dalromex.vision.util.ActivityTracker;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipManagerListener;
import com.jalvatra.util.LogFacade;

/**
 * Handles SIP manager open, close and registration events.
 */
final class SipListener implements SipManagerListener
{
	@Override
	public final void onReady(SipManager manager)
	{
		LogFacade.debug("VippieApplication sipManager ready");
		// The manager's configuration is applied before calls are monitored or registration is
		// requested.
		manager.getConfig().apply();
		try
		{
			VippieApplication.callMonitor.setActive(true);
			VippieApplication.callMonitor.refresh();
		}
		catch (SipException e)
		{
			LogFacade.warn("VippieApplication sipCallsManagerStateHolder refresh error: "
					+ e);
		}

		if (VippieApplication.isRegisterPossible())
		{
			LogFacade.debug("VippieApplication handleSipManagerRegister");
			// Registration is requested through sendMessageType2 on registrationManager, and only
			// when registering is possible.
			VippieApplication.registrationManager.sendMessageType2();
		}

		ActivityTracker.update(VippieApplication.appContext);
	}

	@Override
	public final void onOpen()
	{
		LogFacade.info("SipManager.onOpen");
	}

	@Override
	public final void onClose()
	{
		LogFacade.warn("SipManager.onClose");

		VippieApplication.callMonitor.setActive(false);
	}

	@Override
	public final void onRegistrationStarted()
	{
		LogFacade.verbose("SipManager.onRegistrationStarted()");

		ActivityTracker.update(VippieApplication.appContext);
	}

	@Override
	public final void onRegisterResponse(int status, int previousStatus,
			String[] args)
	{
		switch (status)
		{
		// registration ok
			case 200:
				VippieApplication.handleRegistered();
				VippieApplication.stopKeepAliveTimer();
				VippieApplication.dismissAlert();

				VippieApplication.getFeatures().getActivationService().handleEvent(ActivationEvent.ON_SIP_REGISTRATION);
			break;
			// registration failed
			default:
				// Status 0 counts as neither success nor failure here and leaves retries and the
				// keep-alive timer untouched.
				if (status != 0)
				{
					// register failed
					boolean networkAvailable = VippieApplication.isInternetAvailable();

					// if autoReregister is enabled and network is available -
					// trigger next register
					LogFacade.debug(String
							.format("AutoReregister enabled: %b internet: %b invalidRegAttempts: %d",
									VippieApplication.autoReregister,
									networkAvailable,
									VippieApplication.retryCount));

					if (VippieApplication.autoReregister && networkAvailable)
					{
						// The count is raised before the delay is chosen. After the increment,
						// counts 1 to 5 give 5000 ms and 6 or more give 30000 ms, so a count
						// reaching 6 waits 30 s.
						VippieApplication.retryCount++;

						// the first 5 attempts follow after 5 seconds, later
						// ones after 30 seconds
						int delay;
						if (VippieApplication.retryCount <= 5)
						{
							delay = 5000;
						}
						else
						{
							delay = 30000;
						}

						LogFacade.debug("Next registration attempt after: " + delay);
						VippieApplication.stopKeepAliveTimer();
						VippieApplication.scheduleRegistration(delay);
					}
					else
					{
						// Without auto-reregister or internet no retry is scheduled, and the
						// keep-alive timer is reset instead.
						VippieApplication.keepAliveTimer.reset();
					}
				}
			break;
		}

		// Activity tracking is updated only when the status actually changed.
		if (previousStatus != status)
		{
			ActivityTracker.update(VippieApplication.appContext);
		}

	}
}
