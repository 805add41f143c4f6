/*
 * Listener whose two callbacks do nothing; PaymentProvider starts with one, so its listener field
 * is non-null until cleared.
 */
package com.dalromex.vision.payment;

public final class NoOpPaymentListener implements PaymentListener {
	@Override
	public final void onPurchaseStateChanged(PurchaseState purchaseState) {
	}
	
	@Override
	public final void onBillingSupported(boolean success) {
	}
}
