/*
 * Fixed-size batch of log entries, taken from a static pool when one is queued there and otherwise
 * newly built. add fills slots in order, and isFull tells the writer when the last slot has been
 * used.
 */
package com.jalvatra.log;

import com.jalvatra.util.LogFacade;

import java.util.LinkedList;

public final class LogEntriesCollection
{
	private static final LinkedList pool = new LinkedList();
	private LogEntry[] entries;
	private int size;

	private LogEntriesCollection( int size )
	{
		this.entries = new LogEntry[size];
	}

	public static LogEntriesCollection obtain( int capacity )
	{
		LogEntriesCollection result = takeFromPool();
		// A pooled collection is returned as it is, whatever capacity it was built with.
		return result == null ? new LogEntriesCollection( capacity ) : result;
	}

	public final synchronized void add( long timestamp, int level, String tag, String message )
	{
		LogEntry entries[] = this.entries;
		int index = this.size;

		if( index < 0 || index >= entries.length )
		{
			LogFacade.warn( String.format( "LogEntriesCollection invalid index: %d length: %d", new Object[] { new Integer( index ), new Integer( entries.length ) } ) );
		}

		LogEntry entry = entries[index];
		// Slots keep their LogEntry objects, so a reused slot is overwritten in place rather than
		// allocated again.
		if( entry == null )
		{
			entry = new LogEntry();
			entries[index] = entry;
		}
		entry.timestamp = timestamp;
		entry.level = level;
		entry.tag = tag;
		entry.message = message;

		this.size++;
	}

	public final synchronized boolean isFull()
	{
		return size == entries.length;
	}

	private static LogEntriesCollection takeFromPool()
	{
		LogEntriesCollection result;
		synchronized( pool )
		{
			result = ( LogEntriesCollection )pool.poll();
		}
		return result;
	}
}
