package com.dalromex.vision.payment.google;

import android.app.PendingIntent;
import android.content.Intent;

import com.dalromex.vision.payment.PurchaseResult;
import com.dalromex.vision.payment.PurchaseState;

/**
 * Hands the billing service's answers to the one registered observer; without one they are
 * dropped.
 */
final class BillingRelay {

	/**
	 * This is static, so there is one observer for the whole process and a second setListener
	 * replaces the first.
	 */
	private static PurchaseObserver observer;

	private BillingRelay() {
	}

	static synchronized void setListener(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	/**
	 * This clears whichever observer is set, even one another caller registered.
	 */
	static synchronized void clearListener() {
		observer = null;
	}

	/**
	 * Each dispatch holds the class lock while the observer runs, so an observer must not wait on
	 * a thread that dispatches.
	 */
	static synchronized void dispatchBillingSupported(boolean supported) {
		if (observer != null)
			observer.onBillingSupported(supported);
	}

	/** Starts the market's checkout screen. */
	static synchronized void dispatchPurchaseIntent(PendingIntent purchaseIntent, Intent intent) {
		if (observer != null)
			observer.startPendingIntent(purchaseIntent, intent);
	}

	static synchronized void dispatchPurchaseResponse(PurchaseResult responseCode) {
		if (observer != null)
			observer.onPurchaseResponse(responseCode);
	}

	static synchronized void dispatchRestoreResponse(PurchaseResult responseCode) {
		if (observer != null)
			observer.onRestoreResponse(responseCode);
	}

	/** The observer gets the new state on its handler's thread. */
	static synchronized void dispatchPurchaseState(PurchaseState state, String productId, long purchaseTime,
			String developerPayload) {
		if (observer != null)
			observer.postPurchaseState(state, productId, purchaseTime, developerPayload);
	}
}
