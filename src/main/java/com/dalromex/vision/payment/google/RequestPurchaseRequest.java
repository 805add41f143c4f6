/*
 * Starts a purchase of one product through the billing service. The REQUEST_PURCHASE reply holds a
 * pending intent, which is handed with an empty Intent to BillingRelay.dispatchPurchaseIntent. It
 * also holds a REQUEST_ID, which registers this request so that the later RESPONSE_CODE is passed
 * on through BillingRelay.dispatchPurchaseResponse.
 */
package com.dalromex.vision.payment.google;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.vision.payment.PaymentConstants;
import com.dalromex.vision.payment.PurchaseResult;
import com.jalvatra.util.LogFacade;

public final class RequestPurchaseRequest extends BillingRequest {

	final GooglePaymentsService service5;

	public final String productId;
	public final String developerPayload;

	public RequestPurchaseRequest(GooglePaymentsService service, String productId, String developerPayload) {
		// Request code -1 never raises the start id that onServiceConnected passes to stopSelf.
		super(service, -1);
		service5 = service;
		this.productId = productId;
		this.developerPayload = null;
	}

	@Override
	protected final long sendRequest() throws RemoteException
	{
		LogFacade.debug(String.format("BillingService - Request:%s,ProductId:%s,DeveloperPayload:%s" 
				, "REQUEST_PURCHASE"
				, productId
				, developerPayload));
		
		Bundle request = createBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		if (developerPayload != null)
			request.putString("DEVELOPER_PAYLOAD", developerPayload);

		Bundle androidBundle = GooglePaymentsService.billingService.sendBillingRequest(request);
		PendingIntent purchaseIntent = (PendingIntent)androidBundle.getParcelable("PURCHASE_INTENT");
		long requestId = PaymentConstants.NO_REQUEST_ID;

		// Without a pending intent nothing is dispatched and NO_REQUEST_ID is returned, so no
		// response is routed to this request.
		if (purchaseIntent == null)
		{
			LogFacade.error("BilliError with requestPurchase");
		}
		else
		{
			Intent intent = new Intent();
			BillingRelay.dispatchPurchaseIntent(purchaseIntent, intent);
			requestId = androidBundle.getLong("REQUEST_ID", PaymentConstants.NO_REQUEST_ID);
		}

		return requestId;
	}

	@Override
	protected final void onResponse(PurchaseResult responseCode) {
		BillingRelay.dispatchPurchaseResponse(responseCode);
	}
}
