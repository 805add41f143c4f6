package com.dalromex.vision.payment.google;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import java.lang.reflect.Method;

import com.dalromex.vision.payment.PurchaseResult;
import com.dalromex.vision.payment.PurchaseState;
import com.jalvatra.util.LogFacade;

/**
 * Receives billing callbacks; purchase state updates are posted to the given handler.
 */
public abstract class PurchaseObserver {

	private static final Class[] startIntentSenderParams = { IntentSender.class, Intent.class, int.class, int.class, int.class };

	private final Context context;

	private final Handler handler;

	/**
	 * One argument array reused on every call.
	 */
	private Object[] startIntentArgs = new Object[5];

	private Method startIntentSenderMethod;

	public PurchaseObserver(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		try {
			// Looked up by reflection; without it, PendingIntent.send starts the checkout screen.
			startIntentSenderMethod = this.context.getClass().getMethod("startIntentSender", startIntentSenderParams);
		}
		catch (SecurityException e) {
			startIntentSenderMethod = null;
		}
		catch (NoSuchMethodException e) {
			startIntentSenderMethod = null;
		}
	}

	/**
	 * Called when a purchase state changes.
	 */
	abstract public void onPurchaseStateChanged(PurchaseState state);

	/**
	 * Called when the system responds to a {@link GooglePaymentsService#checkBillingSupported()} request.
	 * @param supported true if in-app billing is supported.
	 */
	public abstract void onBillingSupported(boolean supported);

	/**
	 * Called when the system responds to a {@link GooglePaymentsService#requestPurchase(String)} request.
	 * @param responseCode the response status for the purchase request.
	 */
	public abstract void onPurchaseResponse(PurchaseResult responseCode);

	public abstract void onRestoreResponse(PurchaseResult responseCode);

	/**
	 * Starts an Activity specified by the pending intent, through startIntentSender when the context has it.
	 */
	final void startPendingIntent(PendingIntent pendingIntent, Intent intent) {
		if (startIntentSenderMethod != null) {
			try {
				startIntentArgs[0] = pendingIntent.getIntentSender();
				startIntentArgs[1] = intent;
				// Zero flag mask, flag values and extra flags.
				startIntentArgs[2] = Integer.valueOf(0);
				startIntentArgs[3] = Integer.valueOf(0);
				startIntentArgs[4] = Integer.valueOf(0);
				startIntentSenderMethod.invoke(context, startIntentArgs);
			}
			catch (Exception e) {
				LogFacade.info("PurchaseObserver: error starting activity", e);
			}
		}
		else {
			try {
				pendingIntent.send(context, 0, intent);
			}
			catch (PendingIntent.CanceledException e) {
				LogFacade.info("PurchaseObserver: error starting activity", e);
			}
		}
	}

	final void postPurchaseState(final PurchaseState state, final String productId, final long requestId, final String developerPayload) {

		// Post purchase state response to the handler so it runs on the UI thread.
		PurchaseStateNotifier notifier = new PurchaseStateNotifier(this, state, productId, requestId, developerPayload);
		handler.post(notifier);
	}
}
