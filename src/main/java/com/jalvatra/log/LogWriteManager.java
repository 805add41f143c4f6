/*
 * Buffers writes in a collection obtained on demand. When it fills, release drops it, so the next
 * write starts a new one.
 */
package com.jalvatra.log;

public final class LogWriteManager
{
	private LogEntriesCollection buffer;

	private int capacity;

	public final synchronized void write( long timestamp, int level, String tag, String message )
	{
		if( buffer == null )
		{
			buffer = LogEntriesCollection.obtain( capacity );
		}

		buffer.add( timestamp, level, tag, message );

		if( buffer.isFull() )
		{
			release();
		}
	}

	public final void release()
	{
		synchronized( this )
		{
			buffer = null;
		}

	}
}
