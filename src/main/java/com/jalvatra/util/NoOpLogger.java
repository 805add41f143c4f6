/*
 * Implements every Logger method with an empty body, so all messages and throwables are discarded.
 * LogFacade starts with it and falls back to it when setLogger receives null.
 */
package com.jalvatra.util;

public final class NoOpLogger implements Logger {
	
	@Override
	public final void verbose(String message) {}

	@Override
	public final void debug(String message) {}
	
	@Override
	public final void debug(String message, Throwable throwable) {}

	@Override
	public final void info(String message) {}

	@Override
	public final void warn(String message) {}
	
	@Override
	public final void warn(Throwable throwable) {}
	
	@Override
	public final void warn(String message, Throwable throwable) {}

	@Override
	public final void error(String message) {}

	@Override
	public final void error(Throwable throwable) {}

	@Override
	public final void error(String message, Throwable throwable) {}

}
