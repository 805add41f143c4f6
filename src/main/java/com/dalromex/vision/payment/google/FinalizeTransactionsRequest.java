/*
 * Back-end HTTP task for finalizing verified purchases. The request type is set on the first
 * createRequest call and returned thereafter. finalizeTransactions sets its parameters and runs it
 * with executeSync, so onResult is left empty.
 */
package com.dalromex.vision.payment.google;

import com.dalromex.vision.net.HttpRequestTask;
import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.net.RequestType;

final class FinalizeTransactionsRequest extends HttpRequestTask {

	private RequestType type;
	
	final GooglePaymentsService service;
	
	FinalizeTransactionsRequest(GooglePaymentsService service) {
		this.service = service;
	}
	
	@Override
	public final RequestType createRequest() {
		if (type == null)
			type = RequestType.GooglePaymentFinalize;
		return type;
	}
	
	@Override
	public final void onResult(RequestResult result) {
		//ignore - we won't use async
	}

}
