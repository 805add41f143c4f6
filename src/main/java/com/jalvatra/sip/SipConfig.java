package com.jalvatra.sip;

import com.jalvatra.util.LogFacade;

/**
 * The session settings of a SIP manager: whether the account may register. init() takes them
 * when the manager is opened, apply() hands them to the manager before it registers, and
 * initCodecs() hands them again after the settings were edited.
 */
public final class SipConfig
{
	private final AbstractSipManager	manager;
	private boolean						registerPossible;

	SipConfig(AbstractSipManager manager)
	{
		this.manager = manager;
	}

	public final void init(boolean registerPossible) throws SipException
	{
		LogFacade.debug("SipConfig init registerPossible: " + registerPossible);
		this.registerPossible = registerPossible;
	}

	public final void apply()
	{
		// Hands over the flag kept by the last init; before any init it is false.
		manager.enable(registerPossible);
	}

	public final void initCodecs()
	{
		// Edited settings take effect by handing the same flag to the manager again.
		apply();
	}
}
