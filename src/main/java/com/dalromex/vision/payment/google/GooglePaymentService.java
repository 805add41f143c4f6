/*
 * Adapts a GooglePaymentProvider to the screens' PaymentService. Requests go straight to the
 * provider, and the provider's answers come back through the PaymentListener methods, which
 * forward them to the screen's callback while one is set. setListener registers this object with
 * the provider, and stop undoes both, so answers that arrive after stop are dropped.
 */
package com.dalromex.vision.payment.google;

import android.content.Context;

import com.dalromex.vision.payment.PaymentCallback;
import com.dalromex.vision.payment.PaymentListener;
import com.dalromex.vision.payment.PaymentMode;
import com.dalromex.vision.payment.PaymentService;
import com.dalromex.vision.payment.ProductType;
import com.dalromex.vision.payment.PurchaseState;

/**
 * The payment service of Market billing: a GooglePaymentProvider whose answers it passes to the
 * screen's callback while one is set.
 */
public final class GooglePaymentService implements PaymentService, PaymentListener {

	private final GooglePaymentProvider provider;

	private PaymentCallback callback;

	/**
	 * Used by connect; it stays RECHARGE until setMode picks another.
	 */
	private ProductType productType = ProductType.RECHARGE;

	public GooglePaymentService(Context context) {
		provider = new GooglePaymentProvider(context);
	}

	@Override
	public final void setListener(PaymentCallback callback) {
		this.callback = callback;
		provider.setListener(this);
	}

	@Override
	public final void setMode(PaymentMode mode) {
		// Matched by constant name: a PaymentMode whose name no ProductType shares makes valueOf
		// throw IllegalArgumentException.
		productType = ProductType.valueOf(mode.name());
	}

	@Override
	public final boolean connect() {
		// The product type reaches the provider before the support check is read.
		provider.startPurchase(productType);
		return provider.isBillingSupported();
	}

	@Override
	public final boolean purchase(String productId) {
		return provider.requestPurchase(productId);
	}

	@Override
	public final void restoreTransactions() {
		provider.restoreTransactions();
	}

	@Override
	public final void stop() {
		callback = null;
		provider.clearListener();
	}

	@Override
	public final void release() {
		provider.dispose();
	}

	@Override
	public final void onBillingSupported(boolean supported) {
		if (callback != null)
			callback.onSupportChecked(supported);
	}

	@Override
	public final void onPurchaseStateChanged(PurchaseState purchaseState) {
		if (callback != null)
			callback.onPurchaseFinished(purchaseState);
	}
}
