/*
 * Kinds of product a purchase can be started for; only RECHARGE exists.
 */
package com.dalromex.vision.payment;

public enum ProductType {
	RECHARGE;
}
