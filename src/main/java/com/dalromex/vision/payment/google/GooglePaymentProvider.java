/*
 * Payment provider backed by the Market billing service. Construction creates a
 * GooglePaymentsService and attaches the context so that it can bind. startPurchase for RECHARGE
 * builds a GooglePurchaseObserver with the listener current at that moment and registers it with
 * BillingRelay. A later setListener call changes the provider's field but not the listener held by
 * that observer.
 */
package com.dalromex.vision.payment.google;

import android.content.Context;

import com.dalromex.vision.payment.PaymentListener;
import com.dalromex.vision.payment.PaymentProvider;
import com.dalromex.vision.payment.ProductType;

public final class GooglePaymentProvider extends PaymentProvider {

	private final Context context3;

	// internal observer instance
	private PurchaseObserver observer;

	private GooglePaymentsService service;

	public GooglePaymentProvider(Context context) {
		super(context);
		context3 = context;
		service = new GooglePaymentsService();
		service.attach(context);
	}

	@Override
	public final void startPurchase(ProductType productType) {
		switch (productType) {
		case RECHARGE:
			observer = new GooglePurchaseObserver(context3, listener);
			BillingRelay.setListener(observer);
			break;
		}
	}

	@Override
	public final boolean isBillingSupported() {
		return service != null && service.checkBillingSupported();
	}

	@Override
	public final boolean requestPurchase(String productId) {
		return service != null && service.requestPurchase(productId);
	}

	@Override
	public final void dispose() {
		// super.dispose calls clearListener, which dispatches to this class's override, so the
		// BillingRelay listener is also cleared before the service unbinds.
		super.dispose();
		if (service != null)
			service.unbindFromMarket();
	}

	@Override
	public final void setListener(PaymentListener listener) {
		super.setListener(listener);
		BillingRelay.setListener(observer);
	}

	@Override
	public final void clearListener() {
		super.clearListener();
		BillingRelay.clearListener();
	}

	@Override
	public final void restoreTransactions() {
		if (service != null)
			service.restoreTransactions();
	}
}
