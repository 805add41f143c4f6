/*
 * Callbacks for purchase-state changes and billing-support check results.
 */
package com.dalromex.vision.payment;

public interface PaymentListener {
	void onPurchaseStateChanged(PurchaseState purchaseState);
	void onBillingSupported(boolean success);
}
