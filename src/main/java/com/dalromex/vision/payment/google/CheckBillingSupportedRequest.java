/*
 * Asks the billing service whether in-app billing is supported and reports the answer at once
 * through BillingRelay.dispatchBillingSupported. The answer is true only when RESPONSE_CODE equals
 * RESULT_OK's ordinal, 0. It returns NO_REQUEST_ID, so it is never registered for a RESPONSE_CODE
 * callback.
 */
package com.dalromex.vision.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.vision.payment.PaymentConstants;
import com.dalromex.vision.payment.PurchaseResult;

final class CheckBillingSupportedRequest extends BillingRequest {

	final GooglePaymentsService service2;

	public CheckBillingSupportedRequest(GooglePaymentsService service) {
		super(service, -1);
		service2 = service;
	}

	@Override
	protected final long sendRequest() throws RemoteException {
		Bundle request = createBundle("CHECK_BILLING_SUPPORTED");
		Bundle androidBundle = GooglePaymentsService.billingService.sendBillingRequest(request);
		int responseCode = androidBundle.getInt("RESPONSE_CODE");
		boolean supported = responseCode == PurchaseResult.RESULT_OK.ordinal();
		BillingRelay.dispatchBillingSupported(supported);
		return PaymentConstants.NO_REQUEST_ID;
	}
}
