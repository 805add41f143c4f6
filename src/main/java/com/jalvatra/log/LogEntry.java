/*
 * Mutable record of one log line, reused by LogEntriesCollection.
 */
package com.jalvatra.log;

public final class LogEntry
{
	public long timestamp;
	public int level;
	public String tag;
	public String message;
}
