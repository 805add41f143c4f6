/*
 * Fetches purchase details from the billing service for the given notification ids. A transaction
 * id is first fetched synchronously from the back end and registered with PurchaseVerifier as the
 * nonce sent in the request. Any back-end failure is raised as RemoteException, which execute
 * turns into onRemoteError: the shared binding is cleared and the nonce removed. Because execute
 * then returns false, enqueue queues the request and a rebind retries it from the start with a new
 * transaction id.
 */
package com.dalromex.vision.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.net.ResultStatus;
import com.dalromex.vision.payment.PaymentConstants;
import com.jalvatra.util.LogFacade;

final class GetPurchaseInformationRequest extends BillingRequest {

	long transactionId;

	final GooglePaymentsService service4;
	final String[] notificationIds;

	public GetPurchaseInformationRequest(GooglePaymentsService service, int requestCode, String[] notificationIds) {
		super(service, requestCode);
		this.service4 = service;
		this.notificationIds = notificationIds;
	}

	@Override
	protected final long sendRequest() throws RemoteException
	{

		// first we get a transaction Id from our back-end and use it as the nonce

		TransactionIdRequest transactionIdRequest = new TransactionIdRequest(this);
		RequestResult result = transactionIdRequest.executeSync();

		if (!ResultStatus.OK.equals(result.getStatus())) {
			LogFacade.debug("BillingService.GetPurchaseInformation Cannot get TransactionId from remote server", result.getException());
			throw new RemoteException();
		}

		String[] response_result = result.getValues();

		// Exactly one value is expected, the transaction id as a decimal string; none or several
		// count as failure.
		if (response_result == null || response_result.length != 1) {
			LogFacade.warn("BillingService.GetPurchaseInformation Empty transaction Id");
			throw new RemoteException();
		}

		transactionId = Long.parseLong(response_result[0]);
		LogFacade.debug(String.format("BillingService.GetPurchaseInformation Received unique transactionId: %d from remote server", transactionId));

		// The nonce is registered before the billing call, so it is already known when the signed
		// purchase data arrives.
		PurchaseVerifier.addNonce(transactionId);

		Bundle request = createBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", transactionId);
		request.putStringArray("NOTIFY_IDS", notificationIds);

		Bundle androidBundle = GooglePaymentsService.billingService.sendBillingRequest(request);
		return androidBundle.getLong("REQUEST_ID", PaymentConstants.NO_REQUEST_ID);

	}

	@Override
	protected final void onRemoteError(RemoteException cause) {
		super.onRemoteError(cause);
		PurchaseVerifier.removeNonce(transactionId);
	}

}
