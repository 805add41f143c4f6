package com.dalromex.vision.payment;

/**
 * Receives a payment service's answers: whether billing is supported, and how a purchase ended.
 */
public interface PaymentCallback {
	/**
	 * This answers connect, and it may come after connect has returned.
	 */
	void onSupportChecked(boolean supported);
	void onPurchaseFinished(PurchaseState purchaseState);
}
