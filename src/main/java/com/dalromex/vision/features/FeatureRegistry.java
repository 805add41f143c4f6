/*
 * Process-wide FeatureProvider that is built on the first getInstance call, with each accessor
 * returning the same object for the life of the process. Most services are created by field
 * initializers when the registry is constructed, while the payment service is built lazily from
 * the first Context passed in. One BalanceManager instance backs the balance provider, balance
 * manager and status accessors.
 */
package com.dalromex.vision.features;

import android.content.Context;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.activation.ActivationEventListener;
import com.dalromex.vision.activation.AlwaysAcceptActivationListener;
import com.dalromex.vision.features.balance.BalanceManager;
import com.dalromex.vision.features.balance.BalanceProvider;
import com.dalromex.vision.features.store.Store;
import com.dalromex.vision.features.store.StoreImpl;
import com.dalromex.vision.features.push.PushService;
import com.dalromex.vision.features.h.AcceptingReportSender;
import com.dalromex.vision.features.h.ReportListener;
import com.dalromex.vision.features.j.Tag;
import com.dalromex.vision.features.j.TagImpl;
import com.dalromex.vision.features.ratecheck.RateCheckManager;
import com.dalromex.vision.features.ratecheck.RateChecker;
import com.dalromex.vision.payment.PaymentService;
import com.dalromex.vision.payment.google.GooglePaymentService;

public class FeatureRegistry implements FeatureProvider {
	
	/** Singleton instance */
	private static FeatureProvider instance = null;
	
	/**
	 * Runs when the singleton is first built, so VippieApplication.getSipManager() must already
	 * return a manager with an avatar manager by the first getInstance call.
	 */
	private Store store = new StoreImpl(VippieApplication.getSipManager().getAvatarManager());
	private RateChecker cache = new RateCheckManager();
	/** The push notification service */
	private PushService pushService = null;
	/** The payment service */
	private PaymentService paymentService;
	/** The activation service */
	private ActivationEventListener activationService = new AlwaysAcceptActivationListener();
	private Tag profileService = new TagImpl();
	private ReportListener contactService = new AcceptingReportSender();
	private BalanceManager balanceManager = new BalanceManager();

	/**
	 * Locking on the class object lets concurrent first calls construct only one registry.
	 */
	public static FeatureProvider getInstance() {
		synchronized (FeatureRegistry.class) {
			if (instance == null) {
				instance = new FeatureRegistry();
			}
		}
		return instance;
	}
	
	/**
	 * This is to avoid object creation.
	 */
	private FeatureRegistry() {}


	@Override
	public final Store getStore() {
		return store;
	}
	
	@Override
	public final RateChecker getCache() {
		return cache;
	}

	@Override
	public final PaymentService getPaymentService(Context c) {
		// Built once from whichever Context arrives first; Contexts passed on later calls are
		// ignored.
		if (paymentService == null) {
			paymentService = new GooglePaymentService(c);
		}
		return paymentService;
	}
	
	@Override
	public final ActivationEventListener getActivationService() {
		return activationService;
	}
	
	@Override
	public final ReportListener getContactService() {
		return contactService;
	}

	@Override
	public final BalanceProvider getBalanceProvider() {
		// Returns the same BalanceManager as getBalanceManager and getStatus, typed here as a
		// BalanceProvider.
		return balanceManager;
	}

	@Override
	public final BalanceManager getBalanceManager() {
		return balanceManager;
	}

	@Override
	public final BalanceManager getStatus() {
		return balanceManager;
	}
	
}
