/*
 * Holds one order's state, product, time and payload until run passes them to BillingRelay, on
 * whichever thread runs the task; the relay drops them if no observer is registered at that
 * moment.
 */
package com.dalromex.vision.payment.google;

import com.dalromex.vision.payment.PurchaseState;

/**
 * Reports one verified order's state to the registered observer.
 */
final class PurchaseUpdateTask implements Runnable {

	private final PurchaseState state;
	private final String productId;
	private final long purchaseTime;
	private final String developerPayload;

	PurchaseUpdateTask(PurchaseState state, String productId, long purchaseTime, String developerPayload) {
		this.state = state;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	@Override
	public final void run() {
		BillingRelay.dispatchPurchaseState(state, productId, purchaseTime, developerPayload);
	}
}
