package com.dalromex.vision;

import com.dalromex.vision.util.RegisterCallback;
import com.jalvatra.util.LogFacade;

final class RegisterRequestCallback implements RegisterCallback
{

	@Override
	public final void onRegisterRequest(boolean enabled)
	{
		try
		{
			LogFacade.debug("Register triggered by scheduled MSG_POSTPONED_REGISTER");
			VippieApplication.registerIfPossible(enabled);
			// The CPU is kept awake for 10000 ms, which is 10 s, after the register.
			VippieApplication.xmppService.acquire(10000L);
		}
		catch (Exception ex)
		{
			LogFacade.warn("VippieApplication onRegisterRequest error: " + ex);
		}
	}
}
