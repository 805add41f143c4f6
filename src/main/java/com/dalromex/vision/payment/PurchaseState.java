/*
 * Purchase outcomes are matched by position; fromOrdinal maps 0 to PURCHASED and any value outside
 * 0..5 to CANCELED.
 */
package com.dalromex.vision.payment;

public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED,
	FAILED,
	INVALID_PRODUCT,
	VERIFICATION_FAILED;
	
	public static PurchaseState fromOrdinal(int ordinal) {
		final PurchaseState[] stateValues = PurchaseState.values();
		return ordinal >= 0 && ordinal < stateValues.length ?
				stateValues[ordinal] : CANCELED;
	}
}
