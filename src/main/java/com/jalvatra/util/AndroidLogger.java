/*
 * Sends each log call both to the Android system log under the tag "VoipClient" and to a
 * LogStorage backend. The backend receives a timestamp, the same tag and a numeric level where a
 * lower number is more severe: error 1, warn 2, info 3, debug 4, verbose 5.
 */
package com.jalvatra.util;

import android.util.Log;

import com.jalvatra.log.LogStorage;
import com.jalvatra.log.NullLogStorage;

public final class AndroidLogger implements Logger {

	/**
	 * Always a NullLogStorage: both this initializer and the private constructor set it, and
	 * nothing here replaces it.
	 */
	private LogStorage backend = new NullLogStorage();

	private AndroidLogger() {
		backend = new NullLogStorage();
	}

	/**
	 * The byte argument is unused; this constructor only delegates to the private one.
	 */
	public AndroidLogger(byte b) {
		this();
	}

	@Override
	public final void verbose(String message) {
		Log.v("VoipClient", message);
		logMessage(5, message);
	}

	@Override
	public final void debug(String message) {
		Log.d("VoipClient", message);
		logMessage(4, message);
	}

	@Override
	public final void debug(String message, Throwable exception) {
		Log.d("VoipClient", message, exception);
		logMessageWithThrowable(4, message, exception);
	}

	@Override
	public final void info(String message) {
		Log.i("VoipClient", message);
		logMessage(3, message);
	}

	@Override
	public final void warn(String message) {
		Log.w("VoipClient", message);
		logMessage(2, message);
	}

	@Override
	public final void warn(Throwable exception) {
		// Uses the throwable's own getMessage result as the log text, which can be null.
		Log.w("VoipClient", exception.getMessage(), exception);
		logThrowable(2, exception);
	}

	@Override
	public final void warn(String message, Throwable exception) {
		Log.w("VoipClient", message, exception);
		logMessageWithThrowable(2, message, exception);
	}

	@Override
	public final void error(String message) {
		Log.e("VoipClient", message);
		logMessage(1, message);
	}

	@Override
	public final void error(Throwable exception) {
		Log.e("VoipClient", exception.getMessage(), exception);
		logThrowable(1, exception);
	}

	@Override
	public final void error(String message, Throwable exception) {
		Log.e("VoipClient", message, exception);
		logMessageWithThrowable(1, message, exception);
	}

	private void logMessage(int logLevel, String message) {
		backend.write(System.currentTimeMillis(), logLevel, "VoipClient", message);
	}

	private void logThrowable(int logLevel, Throwable e) {
		// Only the throwable's toString reaches the backend, not its stack trace.
		backend.write(System.currentTimeMillis(), logLevel, "VoipClient", e.toString());
	}

	private void logMessageWithThrowable(int logLevel, String message, Throwable e) {
		// Example: message "send failed" with an IOException stores "send failed e: " followed by
		// the exception's toString.
		backend.write(System.currentTimeMillis(), logLevel, "VoipClient", String.format("%s e: %s", message, e));
	}

}
