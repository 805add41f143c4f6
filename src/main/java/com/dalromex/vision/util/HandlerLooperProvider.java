package com.dalromex.vision.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Gives the looper of a new background thread, so that a handler made on it runs off the UI
 * thread.
 */
public final class HandlerLooperProvider {

	/**
	 * Each call starts a new thread, which runs until its looper is quit.
	 */
	public final Looper getLooper() {
		HandlerThread thread = new HandlerThread("HandlerLooperProvider");
		thread.start();
		return thread.getLooper();
	}
}
