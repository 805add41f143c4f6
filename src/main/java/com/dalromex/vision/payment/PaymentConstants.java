package com.dalromex.vision.payment;

/**
 * Values shared by the payment providers and billing requests.
 */
public final class PaymentConstants {

	/** Request id used when no billing request id is available. */
	public static long NO_REQUEST_ID = -1;
}
