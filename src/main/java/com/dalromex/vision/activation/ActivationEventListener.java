package com.dalromex.vision.activation;

/**
 * The activation service: told of the account's activation events.
 */
public interface ActivationEventListener {

	void handleEvent(ActivationEvent event);
}
