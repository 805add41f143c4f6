/*
 * Destination for log lines that can also replay them to a reader.
 */
package com.jalvatra.log;

public interface LogStorage
{
	public void write( long timestamp, int level, String tag, String message );

	public void readLogs( final LogReader listener );

	public void close();

	public void flush();
}
