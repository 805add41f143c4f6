/*
 * Logs every uncaught exception with its full cause chain and stack traces, then closes the log
 * storage. It then passes the exception on to the wrapped handler.
 */
package com.dalromex.vision;

import com.jalvatra.util.LogFacade;

/**
 * Custom Crash Handler that wraps a default exception handler
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler	defaultHandler;
	private final static String			lineSeparator	= System.getProperty("line.separator");

	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler)
	{
		super();
		this.defaultHandler = defaultHandler;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable)
	{
		try
		{
			// Each throwable in the cause chain adds its message, its toString form and one line
			// per stack frame, all separated by the platform line separator.
			StringBuffer message = new StringBuffer(512);
			message.append("UNCAUGHT EXCEPTION!");
			Throwable tempThrowable = throwable;
			while (tempThrowable != null)
			{
				message.append(lineSeparator);
				message.append(tempThrowable.getMessage());
				message.append(" ");
				message.append(tempThrowable.toString());
				StackTraceElement[] trace = tempThrowable.getStackTrace();
				if (trace != null)
				{
					for (StackTraceElement stackTraceElement : trace)
					{
						message.append(lineSeparator);
						message.append(stackTraceElement.toString());
					}
				}
				message.append(lineSeparator);
				tempThrowable = tempThrowable.getCause();
			}
			LogFacade.error(message.toString());

			// Any failure while logging or closing is swallowed, so the wrapped handler still
			// runs.
			VippieApplication.closeLogStorage();
		}
		catch (Throwable handlerThrowable)
		{
			// Can't do anything there anymore
		}
		// Pass further to default handler
		if (defaultHandler != null)
		{
			// Without a wrapped handler the exception is not passed any further.
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
