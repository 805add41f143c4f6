/*
 * Asks the billing service to resend past purchases, tagged with a nonce from PurchaseVerifier.
 * The returned REQUEST_ID routes the later response to BillingRelay.dispatchRestoreResponse. A
 * remote error clears the shared binding and removes the nonce.
 */
package com.dalromex.vision.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.vision.payment.PaymentConstants;
import com.dalromex.vision.payment.PurchaseResult;

public final class RestoreTransactionsRequest extends BillingRequest {

	long nonce;
	
	final GooglePaymentsService service6;

	public RestoreTransactionsRequest(GooglePaymentsService service) {
		super(service, -1);
		service6 = service;
	}

	@Override
	protected final long sendRequest() throws RemoteException
	{
		// A new nonce is made on every send, including retries from the pending queue.
		nonce = PurchaseVerifier.generateNonce();
		
		Bundle request = createBundle("RESTORE_TRANSACTIONS");
		request.putLong("NONCE", nonce);
		
		Bundle androidBundle = GooglePaymentsService.billingService.sendBillingRequest(request);
		return androidBundle.getLong("REQUEST_ID", PaymentConstants.NO_REQUEST_ID);
	}

	@Override
	protected final void onRemoteError(RemoteException cause) {
		super.onRemoteError(cause);
		PurchaseVerifier.removeNonce(nonce);
	}

	@Override
	protected final void onResponse(PurchaseResult responseCode) {
		BillingRelay.dispatchRestoreResponse(responseCode);
	}
}
