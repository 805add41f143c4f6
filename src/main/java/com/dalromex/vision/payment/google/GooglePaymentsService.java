/*
 * Android service that drives Market billing. GooglePaymentProvider constructs one instance and
 * attaches a context to it by hand; the system creates another when PaymentsReceiver starts the
 * service. Both work through the static binding, pending queue and request-id map. onStart acts on
 * the received action: it confirms notifications, fetches purchase information, handles signed
 * purchase data, or routes a response code to the request that sent it. Purchase data is verified,
 * finalized with the back end and handed to update tasks, and then the notifications the back end
 * accepted are confirmed.
 */
package com.dalromex.vision.payment.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.vending.billing.IMarketBillingService;
import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.net.ResultStatus;
import com.dalromex.vision.payment.PurchaseResult;
import com.dalromex.vision.payment.PurchaseState;
import com.jalvatra.util.LogFacade;

public class GooglePaymentsService extends Service implements ServiceConnection {

	/**
	 * Shared binding, null until onServiceConnected and again after a disconnect or remote error;
	 * while it is null, BillingRequest.execute fails and requests queue for a rebind.
	 */
	static IMarketBillingService billingService;

	/** The list of requests that are pending while the binding to MarketBillingService is set up. */
	static LinkedList pendingRequests = new LinkedList();
	
	/** A map from request ID to the corresponding BillingRequest object. */
	static HashMap requestsById = new HashMap();

	/**
	 * A directly constructed instance needs a base context before it can call bindService or
	 * getPackageName.
	 */
	public final void attach(Context context) {
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{

		// The system may restart the service with a null intent, and then there is nothing to do.
		if (intent == null)
			return;
		String action = intent.getAction();
		LogFacade.info("BillingService: handleCommand() action: " + action);
		
		if ("CONFIRM_NOTIFICATION".equals(action))
		{
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			this.confirmNotifications(startId, notifyIds);
		}
		else if ("GET_PURCHASE_INFORMATION".equals(action))
		{
			// IN_APP_NOTIFY carries a single id, which is wrapped in a one-element array for
			// NOTIFY_IDS.
			String[] notifyIds = { intent.getStringExtra("notification_id") };
			new GetPurchaseInformationRequest(this, startId, notifyIds).enqueue();
		}

		else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
		{
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			this.handlePurchaseStateChanged(startId, signedData, signature);
		}

		else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
		{
			// An unknown request id, including the default -1, finds no request, and codes outside
			// the enum become RESULT_ERROR. remove is still called, so answered entries do not
			// stay in the map.
			long requestId = intent.getLongExtra("request_id", -1L);
			PurchaseResult responseCode = PurchaseResult.fromOrdinal(intent.getIntExtra("response_code", PurchaseResult.RESULT_ERROR.ordinal()));
			BillingRequest request = (BillingRequest)requestsById.get(requestId);
			if (request != null)
				request.onResponse(responseCode);
			requestsById.remove(requestId);
		}

	}

	final boolean bindToMarketService()
	{
		try
		{
			// Flag 1 is BIND_AUTO_CREATE; queued requests run in onServiceConnected. The service is
			// the Market app's, named by package since Android 5 refuses an implicit bind.
			boolean bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, 1);

			if (bindResult) {
				return true;
			}

			LogFacade.error("Could not bind to service.");
		} catch (SecurityException e) {
			LogFacade.error("Security exception: " + e);
		}
		
		// A refused bind and a SecurityException both return false, so enqueue reports that the
		// request was neither sent nor queued.
		return false;
	}

	
	public final boolean checkBillingSupported() {
		CheckBillingSupportedRequest request = new CheckBillingSupportedRequest(this);
		return request.enqueue();
		
	}
	
	public final boolean requestPurchase(String productId) {
		RequestPurchaseRequest request = new RequestPurchaseRequest(this, productId, null);
		return request.enqueue();
	}
	
	public final boolean restoreTransactions() {
		RestoreTransactionsRequest request = new RestoreTransactionsRequest(this);
		return request.enqueue();
	}
	
	private boolean confirmNotifications(int startId, String[] notificationIds)
	{
		ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(this, startId, notificationIds);
		return request.enqueue();
	}
	
	private void handlePurchaseStateChanged(int startId, String signedData, String signature)
	{
		
		// If the result is null, nothing is finalized, updated or confirmed.
		ArrayList purchases = PurchaseVerifier.verifyPurchases(this.getBaseContext(), signedData, signature);
		
		if (purchases != null)
		{
			// Finalization runs before the loop so that each purchase's notification id can be
			// checked against the ids the back end accepted.
			List finishedTransactions = finalizeTransactions(signedData, signature);
			ArrayList<String> confirmableNotifications = new ArrayList<String>();
			
			PurchaseUpdateTask task;
			
			for (PurchaseInfo purchaseInfo : (ArrayList<PurchaseInfo>) purchases) {
				
				// Only notifications the back end accepted are confirmed, but an update task still
				// starts for every purchase.
				if (purchaseInfo.notificationId != null && finishedTransactions.contains(purchaseInfo.notificationId))
				{
					confirmableNotifications.add(purchaseInfo.notificationId);
				}
				
				PurchaseState state = purchaseInfo.state;
				String productId = purchaseInfo.productId;
				long purchaseTime = purchaseInfo.purchaseTime;
				String developerPayload = purchaseInfo.developerPayload;
				task = new PurchaseUpdateTask(state, productId,
						purchaseTime, developerPayload);
				
				(new Thread(task)).start();
			}
			
			// When at least one notification was accepted, a single CONFIRM_NOTIFICATIONS request
			// carries them all under this start id.
			if (!confirmableNotifications.isEmpty()) {
				String[] notificationIds = confirmableNotifications.toArray(new String[confirmableNotifications.size()]);
				this.confirmNotifications(startId, notificationIds);
			}
		
		}
	}
	
	/**
	 * Sends the signed data and signature to the back end synchronously and returns the
	 * notification ids of entries whose status is "0". For example, entries with status "0" for id
	 * a and status "3" for id b give [a]. A JSON error stops parsing but keeps the ids collected
	 * so far, and a failed request returns an empty list.
	 */
	private List finalizeTransactions(String signedData, String signature) {
		List notificationIds = new ArrayList();
		
		FinalizeTransactionsRequest request = new FinalizeTransactionsRequest(this);
		request.createRequest().setParameters(new String[] { signedData, signature });
		
		RequestResult result = request.executeSync();
			
		if (ResultStatus.OK.equals(result.getStatus())) {
			
			String[] values = result.getValues();
			if (values != null) {
				try
				{
					for (String r : values)
					{
						JSONObject o = new JSONObject(r);
						String status = o.getString("status");

						String notificationId = o.getString("notificationId");
						String orderId = o.getString("orderId");
						
						if ("0".equals(status)) {	//anything else than 0 doesn't need to be notified.
							notificationIds.add(notificationId);
							LogFacade.debug(String.format("BillingService.FinalizeTransaction OK, will send notification to Google Checkout for product orderId:%s, notificationId:%s", orderId, notificationId));
						}
						else {
							LogFacade.debug(String.format("BillingService.FinalizeTransaction FAIL, product will not notify orderId:%s, notificationId:%s status:%s reason:%s", orderId, notificationId, status, o.getString("message")));
						}
						
					}
					
				}
				catch (JSONException e)
				{
					LogFacade.info("BillingService: problem with parsing response", e);
				}
			}
		}
		else {
			LogFacade.debug("BillingService.FinalizeTransaction FAILED", result.getException());
		}
		
		return notificationIds;
	}
	
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
		// Queued requests run in arrival order; peek leaves each request in the queue until it
		// succeeds.
		billingService = IMarketBillingService.Stub.asInterface(service);
		
		int ok = -1;
		
		while (true)
		{
			BillingRequest request = (BillingRequest)pendingRequests.peek();
			
			if (request == null)
				break;
			
			// On failure the request stays at the head of the queue and a new bind starts, so it
			// and the requests behind it are retried on the next connection.
			if (!request.execute())
			{
				bindToMarketService();
				return;
			}
			
			//success
			pendingRequests.remove();
			
			// Tracks the highest start id among the executed requests; requests built with code -1
			// never raise it. For example, codes -1, 4 and 7 give stopSelf(7).
			if (ok < request.getRequestCode())
				ok = request.getRequestCode();
			
		}
		
		// stopSelf(startId) stops the service only if no later start has arrived, so newer
		// commands are not cut off.
		if (ok >= 0)
			stopSelf(ok);
		
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}
	
	public final void unbindFromMarket() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			//ignore if exception is thrown - this usually means that given service was not bound
		}
	}

}
