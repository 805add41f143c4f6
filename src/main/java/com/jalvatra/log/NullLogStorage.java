/*
 * Storage in which every operation does nothing, so logs are neither kept nor read back.
 */
package com.jalvatra.log;

public final class NullLogStorage implements LogStorage
{
	public final void write( long timestamp, int level, String tag, String message )
	{
	}

	public final void flush()
	{
	}

	public final void readLogs( LogReader reader )
	{
	}

	public final void close()
	{
	}
}
