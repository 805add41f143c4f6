/*
 * Runnable that opens the storage's stream on the executor thread and passes it to the reader.
 */
package com.jalvatra.log;

import com.jalvatra.util.LogFacade;

import java.io.InputStream;

final class ReaderTask implements Runnable
{
	final FileLogStorage	storage;
	final LogReader			reader;

	ReaderTask( FileLogStorage storage, LogReader reader )
	{
		this.storage = storage;
		this.reader = reader;
	}

	public final void run()
	{
		InputStream stream;
		try
		{
			stream = this.storage.openStream();
		}
		catch( LogException e )
		{
			LogFacade.error( "Could not get input stream from write manager: " + e );
			// The reader learns of open failures only through onFailure, and read is not called.
			this.reader.onFailure();
			return;
		}

		try
		{
			reader.read( stream );
		}
		catch( Exception e )
		{
			LogFacade.warn( "Uncaught error in log input stream handler: " + e );

			try
			{
				// Closed here only when read throws. After a normal return the stream stays open.
				stream.close();
			}
			catch( Exception e1 )
			{
				LogFacade.warn( "Could not close input stream" );
			}
		}
	}
}
