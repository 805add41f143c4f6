/*
 * Presents several log files as one input stream, read in array order. The constructor opens every
 * file up front, and read calls drain the current stream and then move to the next at its end, so
 * -1 comes only after the last stream is used up. index and current are the shared cursor for both
 * read methods and reset.
 */
package com.jalvatra.log;

import com.jalvatra.util.LogFacade;

import java.io.IOException;
import java.io.InputStream;

public final class ConcatenatedInputStream extends InputStream
{
	private InputStream[] streams;

	private InputStream current;

	/**
	 * -1 means no stream has been started yet, and the first advance moves it to 0.
	 */
	private int index = -1;

	public ConcatenatedInputStream( LogFile[] files ) throws LogException
	{
		try
		{
			this.streams = new InputStream[files.length];

			for( int i = 0; i < files.length; i++ )
			{
				this.streams[i] = files[i].openStream();
			}
		}
		catch( LogException e )
		{
			// Streams opened before the failing file are closed here, and the slots after it are
			// still null.
			for( int i = 0; i < streams.length; i++ )
			{
				InputStream s = streams[i];
				if( s != null )
				{
					try
					{
						s.close();
					}
					catch( IOException e1 )
					{
						LogFacade.warn( "Could not close stream: " + e1 );
					}
				}
			}
			throw e;
		}
	}

	public final int read() throws IOException
	{
		if( current != null || advance() )
		{
			int result = current.read();
			// An empty file returns -1 at once, so the loop keeps advancing until a byte is found
			// or the streams run out.
			while( result < 0 )
			{
				if( advance() )
				{
					result = current.read();
				}
				else
				{
					return -1;
				}
			}
			return result;
		}
		else
		{
			return -1;
		}
	}

	public final int available() throws IOException
	{
		int available = 0;
		for( InputStream s : streams )
		{
			available += s.available();
		}
		return available;
	}

	public final boolean markSupported()
	{
		return false;
	}

	public final int read( byte[] buffer, int offset, int length ) throws IOException
	{
		if( current == null && !advance() )
		{
			return -1;
		}
		else
		{
			int read = 0;

			do
			{
				// Asks only for the rest of the buffer. For example, with length 10 and 4 bytes
				// from the first file, the next call asks for 6 bytes at offset+4.
				int result = current.read( buffer, offset + read, length - read );
				if( result >= 0 )
				{
					read += result;
				}
				else if( !advance() )
				{
					// end of all streams
					return read > 0 ? read : -1;
				}
				if( read == length )
				{
					return read;
				}
			}
			while( true );
		}
	}

	public final int read( byte[] buffer ) throws IOException
	{
		return read( buffer, 0, buffer.length );
	}

	public final synchronized void reset() throws IOException
	{
		current = null;
		index = -1;
		for( InputStream s : streams )
		{
			s.reset();
		}
	}

	public final long skip( long n ) throws IOException
	{
		int i;
		for( i = 0; i < n; i++ )
		{
			if( read() < 0 )
			{
				return i;
			}
		}
		return i;
	}

	public final void close() throws IOException
	{
		super.close();

		for( InputStream s : streams )
		{
			try
			{
				s.close();
			}
			catch( Exception e )
			{
				LogFacade.warn( "Closing stream error: " + e );
			}
		}
	}

	private boolean advance()
	{
		index++;

		if( index < streams.length )
		{
			current = streams[index];
			return true;
		}
		else
		{
			return false;
		}
	}
}
