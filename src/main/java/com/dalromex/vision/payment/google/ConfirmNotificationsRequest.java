/*
 * Tells the billing service that the given notification ids have been handled by sending them as
 * NOTIFY_IDS in a CONFIRM_NOTIFICATIONS bundle. The request code is the service start id, which
 * onServiceConnected uses when choosing the id for stopSelf. A returned REQUEST_ID registers the
 * request, but its onResponse is the base one, which does nothing.
 */
package com.dalromex.vision.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.vision.payment.PaymentConstants;

final class ConfirmNotificationsRequest extends BillingRequest {
	
	final String[] notificationIds;
	final GooglePaymentsService service3;
	
	public ConfirmNotificationsRequest(GooglePaymentsService service, int requestCode, String[] notificationIds) {
		super(service, requestCode);
		service3 = service;
		this.notificationIds = notificationIds;
	}
	
	@Override
	protected final long sendRequest() throws RemoteException {
		
		Bundle request = createBundle("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle androidBundle = GooglePaymentsService.billingService.sendBillingRequest(request);
		return androidBundle.getLong("REQUEST_ID", PaymentConstants.NO_REQUEST_ID);
	}

}
