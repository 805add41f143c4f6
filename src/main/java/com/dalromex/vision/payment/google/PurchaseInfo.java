package com.dalromex.vision.payment.google;

import com.dalromex.vision.payment.PurchaseState;

/**
 * One order of a verified purchase-state message.
 */
final class PurchaseInfo {

	final PurchaseState state;
	/** Null for an order the market sent without a notification to confirm. */
	final String notificationId;
	final String productId;
	final long purchaseTime;
	/**
	 * Null when the order has no developerPayload. productId and purchaseTime are always present,
	 * or the whole message is rejected.
	 */
	final String developerPayload;

	PurchaseInfo(PurchaseState state, String notificationId, String productId, long purchaseTime,
			String developerPayload) {
		this.state = state;
		this.notificationId = notificationId;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
