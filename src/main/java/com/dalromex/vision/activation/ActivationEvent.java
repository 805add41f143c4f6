package com.dalromex.vision.activation;

/**
 * Events of the account's life that the activation service is told of.
 */
public enum ActivationEvent {
	/** The account registered with the SIP server. */
	ON_SIP_REGISTRATION
}
