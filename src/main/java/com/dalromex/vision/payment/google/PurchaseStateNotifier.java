/*
 * Runnable that PurchaseObserver.postPurchaseState posts to the observer's handler. It carries the
 * state, product id, request id and payload, but run passes only the state to
 * onPurchaseStateChanged.
 */
package com.dalromex.vision.payment.google;

import com.dalromex.vision.payment.PurchaseState;

final class PurchaseStateNotifier implements Runnable {
	
	final PurchaseObserver observer;
	
	final PurchaseState state;
	
	final String productId;
	final long requestId;
	final String developerPayload;
	
	PurchaseStateNotifier(final PurchaseObserver observer, PurchaseState state, String productId, long requestId, String developerPayload) {
		this.observer = observer;
		this.state = state;
		this.productId = productId;
		this.requestId = requestId;
		this.developerPayload = developerPayload;
	}
	
	@Override
	public final void run() {
		observer.onPurchaseStateChanged(state);
	}

}
