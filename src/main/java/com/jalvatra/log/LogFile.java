/*
 * Wraps a log file for reading. It orders files by modification time, while equality and hash use
 * the absolute path.
 */
package com.jalvatra.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class LogFile implements Comparable
{
	private File file;

	private long lastModified;

	public final int compareTo( Object object )
	{
		// Casts without a type check. For lastModified 1000 against 2000 the result is -1, so the
		// older file sorts first.
		LogFile other = ( LogFile )object;
		// The long values are compared directly, so large gaps keep the correct order.
		return lastModified < other.lastModified ? -1 : ( lastModified > other.lastModified ? 1 : 0 );
	}

	public final InputStream openStream() throws LogException
	{
		try
		{
			return new FileInputStream( file );
		}
		catch( Exception e )
		{
			// Any failure to open the file, such as a missing file, is rethrown as a LogException
			// naming the file.
			throw new LogException( "Could not get file input stream: " + file, e );
		}
	}

	public final int hashCode()
	{
		return file.getAbsolutePath().hashCode();
	}

	public final boolean equals( Object object )
	{
		boolean equal;

		if( !( object instanceof LogFile ) )
		{
			equal = false;
		}
		else if( object == this )
		{
			equal = true;
		}
		else
		{
			LogFile other = ( LogFile )object;
			equal = file.getAbsolutePath().equals( other.file.getAbsolutePath() );
		}

		return equal;
	}

	public final String toString()
	{
		return file.getAbsolutePath();
	}
}
