package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the Market app's billing service, which can't be had here: the binder that a test
 * or a local run registers for the intent com.android.vending.billing.MarketBillingService.BIND.
 * It takes no payment. Billing is supported; the checkout that a purchase request hands back
 * answers every purchase unpaid (RESULT_USER_CANCELED); a restore finds nothing to restore. Only
 * a test's own call to reportPurchase makes it tell the app of a purchase, and it holds no market
 * key, so the purchase information it then sends carries no valid signature.
 */
public final class MarketBillingService extends IMarketBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private final Context context;
	private final Map<String, String> orders = new LinkedHashMap<String, String>();
	private long nextId = 1;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String type = request.getString("BILLING_REQUEST");
		String app = request.getString("PACKAGE_NAME");
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", RESULT_OK);
		if ("CHECK_BILLING_SUPPORTED".equals(type)) {
			return reply;
		}
		long id = nextId++;
		reply.putLong("REQUEST_ID", id);
		if ("REQUEST_PURCHASE".equals(type)) {
			// The checkout: started by the app, it answers the request unpaid.
			reply.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) id,
					response(app, id, RESULT_USER_CANCELED), PendingIntent.FLAG_IMMUTABLE));
			return reply;
		}
		if ("GET_PURCHASE_INFORMATION".equals(type)) {
			StringBuilder found = new StringBuilder();
			for (String notificationId : request.getStringArray("NOTIFY_IDS")) {
				String order = orders.get(notificationId);
				if (order != null) {
					found.append(found.length() > 0 ? "," : "").append(order);
				}
			}
			Intent state = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(app);
			state.putExtra("inapp_signed_data",
					"{\"nonce\":" + request.getLong("NONCE") + ",\"orders\":[" + found + "]}");
			state.putExtra("inapp_signature", "");
			context.sendBroadcast(state);
		} else if ("CONFIRM_NOTIFICATIONS".equals(type)) {
			for (String notificationId : request.getStringArray("NOTIFY_IDS")) {
				orders.remove(notificationId);
			}
		}
		context.sendBroadcast(response(app, id, RESULT_OK));
		return reply;
	}

	/**
	 * For tests only: tells the app that the product was bought, as the Market does once an order
	 * is charged.
	 */
	public void reportPurchase(String app, String productId) {
		String notificationId = "n" + nextId++;
		orders.put(notificationId, "{\"notificationId\":\"" + notificationId + "\",\"orderId\":\"o" + notificationId
				+ "\",\"packageName\":\"" + app + "\",\"productId\":\"" + productId + "\",\"purchaseTime\":"
				+ System.currentTimeMillis() + ",\"purchaseState\":0}");
		context.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(app)
				.putExtra("notification_id", notificationId));
	}

	private static Intent response(String app, long requestId, int code) {
		return new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(app)
				.putExtra("request_id", requestId).putExtra("response_code", code);
	}
}
