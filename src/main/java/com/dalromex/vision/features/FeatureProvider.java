/*
 * Declares the accessors through which the rest of the app reaches its shared feature services:
 * the store, the rate checker, payment, activation events, reporting and balance handling.
 * getPaymentService is the only accessor that takes a Context, and two accessors return the
 * BalanceManager type.
 */
package com.dalromex.vision.features;

import android.content.Context;

import com.dalromex.vision.activation.ActivationEventListener;
import com.dalromex.vision.features.balance.BalanceManager;
import com.dalromex.vision.features.balance.BalanceProvider;
import com.dalromex.vision.features.store.Store;
import com.dalromex.vision.features.h.ReportListener;
import com.dalromex.vision.features.ratecheck.RateChecker;
import com.dalromex.vision.payment.PaymentService;

public interface FeatureProvider {
	
	public abstract Store getStore();
	public abstract RateChecker getCache();
	public abstract PaymentService getPaymentService(Context context);
	public abstract ActivationEventListener getActivationService();
	public abstract ReportListener getContactService();
	public abstract BalanceProvider getBalanceProvider();
	public abstract BalanceManager getBalanceManager();
	/** The account status, which is the balance. */
	public abstract BalanceManager getStatus();
	
}
