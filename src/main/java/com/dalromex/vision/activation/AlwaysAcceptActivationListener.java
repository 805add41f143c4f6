package com.dalromex.vision.activation;

import com.jalvatra.util.LogFacade;

/**
 * The activation service of an account that SMS registration has already activated: every event
 * is accepted and asks for nothing more.
 */
public final class AlwaysAcceptActivationListener implements ActivationEventListener {

	@Override
	public void handleEvent(ActivationEvent event) {
		LogFacade.debug("Activation event accepted: " + event);
	}
}
