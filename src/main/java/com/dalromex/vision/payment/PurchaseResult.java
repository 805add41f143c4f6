/*
 * Billing response codes are matched by position, so the constant order must stay fixed;
 * fromOrdinal maps 2 to RESULT_SERVICE_UNAVAILABLE and any out-of-range value, such as -1 or 7, to
 * RESULT_ERROR.
 */
package com.dalromex.vision.payment;

public enum PurchaseResult {
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;
	
	public static PurchaseResult fromOrdinal(int ordinal) {
		final PurchaseResult[] values = PurchaseResult.values();
		return ordinal >= 0 && ordinal < values.length ?
				values[ordinal] : RESULT_ERROR;
	}
}
