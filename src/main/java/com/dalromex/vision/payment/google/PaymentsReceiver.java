/*
 * Broadcast receiver that turns Market billing broadcasts into startService intents for
 * GooglePaymentsService, which does the work. Purchase-state broadcasts pass on their signed data
 * and signature. IN_APP_NOTIFY becomes a GET_PURCHASE_INFORMATION command carrying its one
 * notification id. Response-code broadcasts pass on the request id and the code, and any other
 * action is only logged.
 */
package com.dalromex.vision.payment.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.payment.PurchaseResult;
import com.jalvatra.util.LogFacade;

public class PaymentsReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			
			Intent purchaseIntent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
	        // Naming the class sends the intent to this app's own service, whose onStart matches
	        // the same action string.
	        purchaseIntent.setClass(context, GooglePaymentsService.class);
	        purchaseIntent.putExtra("inapp_signed_data", signedData);
	        purchaseIntent.putExtra("inapp_signature", signature);
	        context.startService(purchaseIntent);
		}
		
        else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
        	String notifyId = intent.getStringExtra("notification_id");
        	LogFacade.debug("PaymentsReceiver: notifyId: " + notifyId);
        	
        	Intent getPurchaseInformationIntent = new Intent("GET_PURCHASE_INFORMATION");
	        getPurchaseInformationIntent.setClass(context, GooglePaymentsService.class);
	        getPurchaseInformationIntent.putExtra("notification_id", notifyId);
	        context.startService(getPurchaseInformationIntent);
		}
        
        else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
        	// The defaults -1 and RESULT_ERROR's ordinal are passed on unchanged, so a missing
        	// extra reaches onStart as an unknown request with an error code.
        	long requestId = intent.getLongExtra("request_id", -1);
    	    int responseCode = intent.getIntExtra("response_code", PurchaseResult.RESULT_ERROR.ordinal());
    	    
    	    Intent responseIntent = new Intent("com.android.vending.billing.RESPONSE_CODE");
	        responseIntent.setClass(context, GooglePaymentsService.class);
	        responseIntent.putExtra("request_id", requestId);
	        responseIntent.putExtra("response_code", responseCode);
	        context.startService(responseIntent);
		}
		
		else {
			LogFacade.warn("PaymentsReceiver: unexpected action: "+action);
		}
	}

}
