package com.dalromex.vision.payment;

/**
 * What a payment service sells once connected; only RECHARGE exists.
 */
public enum PaymentMode {
	/**
	 * The name must match a ProductType constant, because setMode converts by name.
	 */
	RECHARGE;
}
