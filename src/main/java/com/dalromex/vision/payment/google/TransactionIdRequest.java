/*
 * Back-end HTTP task that fetches a transaction id for GetPurchaseInformationRequest; it is run
 * with executeSync, so onResult does nothing.
 */
package com.dalromex.vision.payment.google;

import com.dalromex.vision.net.ApiRequest;
import com.dalromex.vision.net.HttpRequestTask;
import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.net.RequestType;

final class TransactionIdRequest extends HttpRequestTask {

	final GetPurchaseInformationRequest parent;
	
	TransactionIdRequest(GetPurchaseInformationRequest parent) {
		this.parent = parent;
	}
	
	@Override
	public final ApiRequest createRequest() {
		return RequestType.GooglePaymentId;
	}

	@Override
	public final void onResult(RequestResult result) {
		//ignore - we won't use async
	}

}
