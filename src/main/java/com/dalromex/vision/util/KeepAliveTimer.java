package com.dalromex.vision.util;

import android.content.Context;
import android.os.Handler;

import com.jalvatra.util.LogFacade;

/**
 * Postpones a SIP registration: when the timer runs out its callback is asked to register. A new
 * start replaces the pending one.
 */
public final class KeepAliveTimer implements Runnable {

	private final Handler handler;
	private RegisterCallback callback;
	private long timeout;
	private boolean repeat;

	public KeepAliveTimer(Context context) {
		// Posts to the main looper, so run and the callback happen on the UI thread.
		handler = new Handler(context.getMainLooper());
	}

	public final void setCallback(RegisterCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param timeout milliseconds until the registration
	 * @param repeat whether it is asked for again every timeout after that
	 */
	public final synchronized void start(long timeout, boolean repeat) {
		this.timeout = timeout;
		this.repeat = repeat;
		// Removing first leaves at most one pending post, so a new start replaces the old one
		// rather than adding to it.
		handler.removeCallbacks(this);
		handler.postDelayed(this, timeout);
		LogFacade.debug("KeepAliveTimer started for " + timeout + " ms");
	}

	public final synchronized void stop() {
		handler.removeCallbacks(this);
	}

	/** Starts the last timeout again from now; does nothing if the timer never ran. */
	public final synchronized void reset() {
		// timeout stays 0 until the first start. stop keeps it, so a reset after stop starts the
		// timer again.
		if (timeout > 0) {
			start(timeout, repeat);
		}
	}

	@Override
	public final void run() {
		// Reposted before the callback runs, so a start or stop made from inside the callback
		// replaces or cancels the repeat.
		synchronized (this) {
			if (repeat) {
				handler.postDelayed(this, timeout);
			}
		}
		if (callback != null) {
			// Always false: a due timer asks for a normal registration, not a forced one.
			callback.onRegisterRequest(false);
		}
	}
}
