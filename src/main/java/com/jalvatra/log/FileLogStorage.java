/*
 * Hands log lines to a write manager and serves stored logs back as one stream over the sorted log
 * files. Reads are asynchronous: readLogs gives a ReaderTask to the executor, and that task calls
 * openStream on the executor's thread.
 */
package com.jalvatra.log;

import com.jalvatra.util.LogFacade;

import java.io.InputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;

public final class FileLogStorage implements LogStorage
{
	public static final LogFormatter DEFAULT_FORMATTER = new TimestampFormatter();

	private SortedSet files;

	private LogWriteManager writer;

	private ExecutorService executor;

	public final synchronized InputStream openStream() throws LogException
	{
		// The array follows the sorted set's iteration order, which fixes the order in which the
		// files are joined.
		LogFile[] array = collectFiles();
		return new ConcatenatedInputStream( array );
	}

	private synchronized LogFile[] collectFiles()
	{
		LogFile[] logFiles = new LogFile[files.size()];
		Iterator iterator = files.iterator();
		int i = 0;
		while( iterator.hasNext() )
		{
			logFiles[i] = ( LogFile )iterator.next();
			i++;
		}

		return logFiles;
	}

	public final void write( long timestamp, int level, String tag, String message )
	{
		writer.write( timestamp, level, tag, message );
	}

	public final synchronized void readLogs( LogReader reader )
	{
		submitTask( new ReaderTask( this, reader ) );
	}

	public final void close()
	{
		writer.release();
		// After shutdown, later readLogs calls are rejected, and submitTask only logs them.
		shutdownExecutor();
	}

	public final void flush()
	{
		writer.release();
	}

	private synchronized void submitTask( Runnable task )
	{
		try
		{
			// A rejected task is not rethrown, so that caller's reader gets neither read nor
			// onFailure.
			executor.submit( task );
		}
		catch( Exception e )
		{
			LogFacade.warn( "FileLogStorage submitted task rejected - executor shutdown: " + executor.isShutdown() );
		}
	}

	private synchronized void shutdownExecutor()
	{
		try
		{
			executor.shutdown();
		}
		catch( Exception e )
		{
			LogFacade.warn( "FileLogStorage executor shutdown error: " + e );
			e.printStackTrace();
		}
	}
}
