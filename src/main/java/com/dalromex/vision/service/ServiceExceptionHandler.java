package com.dalromex.vision.service;

import com.jalvatra.util.LogFacade;

/**
 * On an uncaught exception the SIP engine is released first, so the stack leaves no registration
 * or call behind; then the handler that was there before takes the exception.
 */
final class ServiceExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final SipService						service;
	final Thread.UncaughtExceptionHandler	previous;

	ServiceExceptionHandler(SipService service, Thread.UncaughtExceptionHandler previous)
	{
		this.service = service;
		this.previous = previous;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable exception)
	{
		LogFacade.error("SipService uncaught exception in " + thread.getName(), exception);
		// Runs before the previous handler, which may end the process; after that the stack could
		// no longer be released.
		service.deinit();
		// With no previous handler, the thread ends once the engine is released.
		if (previous != null)
		{
			previous.uncaughtException(thread, exception);
		}
	}
}
