/*
 * Static entry point that forwards each call to a single replaceable Logger. The logger starts as
 * a NoOpLogger, so logging is silent until setLogger installs another.
 */
package com.jalvatra.util;

public final class LogFacade {

	private static Logger logger = new NoOpLogger();

	public static final void setLogger(Logger logger) {
		// Null installs a new NoOpLogger, so the field is never null and the forwarding methods
		// need no check.
		LogFacade.logger = (logger != null)?logger:new NoOpLogger();
	}

	public static final void verbose(String message) {
		logger.verbose(message);
	}

	public static final void debug(String message) {
		logger.debug(message);
	}

	public static final void debug(String message, Throwable exception) {
		logger.debug(message, exception);
	}

	public static final void debug(Throwable exception) {
		// String.valueOf turns a null exception into "null" instead of throwing, and otherwise
		// uses the exception's toString as the message.
		logger.debug(String.valueOf(exception), exception);
	}

	public static final void info(String message) {
		logger.info(message);
	}

	public static final void info(String message, Throwable exception) {
		// Logger has no info overload that takes a throwable, so the exception is appended as
		// text, as in "msg: java.lang.Exception", and its stack trace is not passed on.
		logger.info(message + ": " + exception);
	}

	public static final void warn(String message) {
		logger.warn(message);
	}

	public static final void warn(Throwable exception) {
		logger.warn(exception);
	}

	public static final void warn(String message, Throwable exception) {
		logger.warn(message, exception);
	}

	public static final void error(String message) {
		logger.error(message);
	}

	public static final void error(Throwable exception) {
		logger.error(exception);
	}

	public static final void error(String message, Throwable exception) {
		logger.error(message, exception);
	}

}
