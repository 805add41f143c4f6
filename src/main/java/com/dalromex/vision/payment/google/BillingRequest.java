/*
 * Base for one call to the Market billing service. enqueue runs the request at once when the
 * shared billingService binding exists. Otherwise it starts a bind and parks the request in
 * GooglePaymentsService.pendingRequests, which onServiceConnected replays. A send that yields a
 * non-negative request id registers the request in requestsById, so a later RESPONSE_CODE intent
 * reaches its onResponse. enqueue returns false only when both the immediate send and the bind
 * fail.
 */
package com.dalromex.vision.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.vision.payment.PurchaseResult;

abstract class BillingRequest {
	
	protected long requestId;
	
	private final int requestCode;
	
	final GooglePaymentsService service;

	public BillingRequest(GooglePaymentsService service, int requestCode) {
		this.service = service;
		this.requestCode = requestCode;
	}
	
	public int getRequestCode() {
		return requestCode;
	}
	
	public boolean enqueue() {
		if (execute())
			return true;

		if (!service.bindToMarketService())
			return false;

		GooglePaymentsService.pendingRequests.add(this);
		return true;
	}

	public boolean execute() {
		if (GooglePaymentsService.billingService != null) {
			try {
				requestId = sendRequest();

				if (requestId >= 0L)
					GooglePaymentsService.requestsById.put(requestId, this);
							
				// Returns true even for a negative id; such a request gets no later onResponse.
				return true;
			}
			catch (RemoteException ignored) {
				onRemoteError(ignored);
			}
		}
		
		return false;
	}

	protected abstract long sendRequest() throws RemoteException;

	protected void onRemoteError(RemoteException cause) {
		// Dropping the binding makes the next enqueue rebind instead of reusing the failed
		// connection.
		GooglePaymentsService.billingService = null;
	}

	protected void onResponse(PurchaseResult responseCode) {
	}

	protected final Bundle createBundle(String requestType) {
		Bundle bundle = new Bundle();
		bundle.putString("BILLING_REQUEST", requestType);
		bundle.putInt("API_VERSION", 2);
		bundle.putString("PACKAGE_NAME", service.getPackageName());
		return bundle;
	}
}
