/*
 * Checked exception for log file failures that carries the underlying cause.
 */
package com.jalvatra.log;

public final class LogException extends Exception
{
	public LogException()
	{
	}

	public LogException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
