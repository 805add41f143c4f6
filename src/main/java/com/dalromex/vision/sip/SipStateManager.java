package com.dalromex.vision.sip;

import com.jalvatra.sip.StateService;
import com.jalvatra.util.LogFacade;

/**
 * The state service of the SIP manager; it follows the manager's session.
 */
public final class SipStateManager implements StateService
{
	/**
	 * Only logs; nothing is held between open and close.
	 */
	public final void open(SipManager manager)
	{
		LogFacade.debug("SipStateManager open");
	}

	public final void close()
	{
		LogFacade.debug("SipStateManager close");
	}
}
