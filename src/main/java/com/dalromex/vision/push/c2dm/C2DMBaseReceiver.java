package com.dalromex.vision.push.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.push.VippiePushReceiver;
import com.dalromex.vision.service.CpuWakeLock;
import com.jalvatra.util.LogFacade;

/**
 * The push service's base: C2DMBroadcastReceiver hands each C2DM broadcast (a registration
 * answer or a message) to handleIntent, which keeps the CPU awake while the service takes it on
 * its own thread and passes it to the subclass.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Shared by every broadcast and made from the application context, so it does not hold on to a
	 * receiver's short-lived context.
	 */
	private static CpuWakeLock wakeLock;

	public C2DMBaseReceiver(String name) {
		super(name);
	}

	/** A push message; its extras are the ones the sender put in. */
	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Starts the push service with the broadcast; the wake lock lasts until the service is done
	 * or 30 s have passed.
	 */
	public static void handleIntent(Context context, Intent intent) {
		// The class lock makes sure two broadcasts arriving together create only one lock.
		synchronized (C2DMBaseReceiver.class) {
			if (wakeLock == null) {
				wakeLock = new CpuWakeLock(context.getApplicationContext());
			}
		}
		// Held until onHandleIntent releases it; the 30 s cap frees it even if the service never
		// runs.
		wakeLock.acquire(30000L);
		// The C2DM intent keeps its action and extras and is redirected to the push service.
		intent.setClass(context, VippiePushReceiver.class);
		context.startService(intent);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			// Actions other than the two C2DM ones are ignored, but the wake lock is still
			// released.
			if (REGISTRATION.equals(intent.getAction())) {
				String registrationId = intent.getStringExtra("registration_id");
				String error = intent.getStringExtra("error");
				// An answer to UNREGISTER carries "unregistered"; one to REGISTER the id or an error.
				if (intent.getStringExtra("unregistered") != null) {
					onUnregistered(context);
				} else if (error != null) {
					LogFacade.warn("C2DM registration error: " + error);
					onError(context, error);
				} else if (registrationId != null) {
					onRegistered(context, registrationId);
				}
			} else if (RECEIVE.equals(intent.getAction())) {
				onMessage(context, intent);
			}
		} finally {
			// Runs for every intent, even when a subclass callback throws, so the lock is not left
			// to the 30 s timeout.
			if (wakeLock != null) {
				wakeLock.releaseWakeLock();
			}
		}
	}
}
