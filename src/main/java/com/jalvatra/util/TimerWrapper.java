package com.jalvatra.util;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Timers of the native SIP stack: each scheduled id fires once, through TimerFireTask on its own
 * looper, unless it is cancelled first. A partial wake lock is held from scheduling until the
 * timer has fired, so the device does not sleep through it.
 */
public final class TimerWrapper {

	final WakeLockManager wakeLock;

	/** The ids scheduled and not yet fired or cancelled. */
	final Set<Integer> scheduleEntries = new HashSet<Integer>();

	private final WeakTimerHandler handler;

	public TimerWrapper(Context context) {
		wakeLock = new WakeLockManager((PowerManager) context.getSystemService(Context.POWER_SERVICE));
		handler = new WeakTimerHandler(this);
	}

	/**
	 * Each call starts a new HandlerThread; getLooper blocks until that thread's looper exists.
	 */
	static Looper createLooper() {
		HandlerThread thread = new HandlerThread("TimerWrapper");
		thread.start();
		return thread.getLooper();
	}

	public final void schedule(int timerId, long delayMs) {
		synchronized (this) {
			// Recorded before the message is posted, so a timer due at once finds itself
			// scheduled. The set holds one entry per id: scheduling an id twice posts two tasks,
			// and one cancel clears the entry for both.
			scheduleEntries.add(timerId);
		}
		// Posted outside the lock.
		handler.sendMessageDelayed(handler.obtainMessage(timerId, new TimerFireTask(this, timerId)), delayMs);
	}

	/** The pending task still runs at its time, to release its hold on the wake lock. */
	public final synchronized void cancel(int timerId) {
		// Removing an id that is not there does nothing.
		scheduleEntries.remove(Integer.valueOf(timerId));
	}
}
