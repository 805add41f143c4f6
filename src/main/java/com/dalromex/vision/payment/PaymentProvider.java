/*
 * Abstract payment back end that holds the Android context and the listener receiving results,
 * while subclasses supply the purchase, billing-check and restore operations. The listener starts
 * as a no-op, but clearListener and dispose set it to null.
 */
package com.dalromex.vision.payment;

import android.content.Context;

public abstract class PaymentProvider {

	protected Context context;
	
	protected PaymentListener listener = new NoOpPaymentListener();

	protected PaymentProvider(Context context) {
		this.context = context;
	}

	public void setListener(PaymentListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		listener = null;
	}

	public void dispose() {
		clearListener();
	}

	public abstract void startPurchase(ProductType productType);
	public abstract boolean isBillingSupported();
	public abstract boolean requestPurchase(String productId);
	public abstract void restoreTransactions();
}
