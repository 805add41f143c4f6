/*
 * Logging contract with verbose, debug, info, warn and error levels. Debug, warn and error also
 * accept a throwable with a message, and warn and error accept a throwable on its own.
 */
package com.jalvatra.util;

public interface Logger {

	void verbose(String message);

	void debug(String message);

	void debug(String message, Throwable exception);

	void info(String message);

	void warn(String message);

	void warn(Throwable exception);

	void warn(String message, Throwable exception);

	void error(String message);

	void error(Throwable exception);

	void error(String message, Throwable exception);
}
