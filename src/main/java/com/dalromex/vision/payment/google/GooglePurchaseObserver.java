/*
 * Observer used for recharge purchases. It reacts to billing callbacks with application actions
 * and forwards state and support results to the PaymentListener it was given. A supported-billing
 * answer triggers restoreTransactions while the first-payment setting is true. A successful
 * restore sets that setting to false and commits it, so onBillingSupported stops triggering
 * restores after one succeeds. A PURCHASED state asks the status feature to refresh.
 */
package com.dalromex.vision.payment.google;

import android.content.Context;
import android.os.Handler;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.status.StatusCommand;
import com.dalromex.vision.payment.PaymentListener;
import com.dalromex.vision.payment.PurchaseResult;
import com.dalromex.vision.payment.PurchaseState;
import com.jalvatra.util.LogFacade;

public final class GooglePurchaseObserver extends PurchaseObserver 
{
	private Context context;
	
	private PaymentListener listener;
	
	public GooglePurchaseObserver(Context context, PaymentListener listener)
	{
        // The Handler is bound to the constructing thread's looper, so posted purchase-state
        // notifiers run on that thread.
        super(context, new Handler());
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onBillingSupported(boolean supported) 
    {
    	if (supported)
    	{
    		if (VippieApplication.getSettings().getSettingsStore().get("settings_key_first_payment").getBoolean())
     		{
     		    VippieApplication.getFeatures().getPaymentService(context).restoreTransactions();
     		}

    	}
    	
    	if (listener!=null)
    		listener.onBillingSupported(supported);
    }
    
    @Override
    public final void onPurchaseStateChanged(PurchaseState purchaseState) {
        
    	if (purchaseState == PurchaseState.PURCHASED)
    	{
    		LogFacade.debug("GooglePaymentsProvider:onPurchaseStateChange: PURCHASED");
    		VippieApplication.getFeatures().getStatus().execute(StatusCommand.REFRESH);
    	}
    	else
    	{
    		LogFacade.debug("GooglePaymentsProvider: transaction finished with state:" + purchaseState);
    	}
    	
    	// Every state is forwarded to the listener, not just PURCHASED.
    	listener.onPurchaseStateChanged(purchaseState);
    }

    @Override
    public final void onPurchaseResponse(PurchaseResult purchaseResult) {
    	if (purchaseResult == PurchaseResult.RESULT_OK) {
    		LogFacade.info("GooglePaymentsProvider: purchase request was successfully sent to google checkout");
    	} else if (purchaseResult == PurchaseResult.RESULT_USER_CANCELED) {
    		LogFacade.info("GooglePaymentsProvider: user canceled purchase");
    	} else {
    		LogFacade.info(String.format("GooglePaymentsProvider: purchase failed. Response code: %s", purchaseResult.name()));
    	}
    }

	@Override
	public final void onRestoreResponse(PurchaseResult purchaseResult) 
	{
		if (purchaseResult == PurchaseResult.RESULT_OK)
		{
			LogFacade.debug("GooglePaymentsProvider: completed RestoreTransactions request");
			
			// Clearing the flag ends the restore check in onBillingSupported, and commit persists
			// the change.
			VippieApplication.getSettings().getSettingsStore().get("settings_key_first_payment").set(false);
			VippieApplication.getSettings().getSettingsStore().commit();
		}
		else
		{
			LogFacade.debug("GooglePaymentsProvider: RestoreTransactions error: " + purchaseResult);
		}
	}
}
