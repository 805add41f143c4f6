/*
 * Receives the joined log stream, or onFailure when it cannot be opened.
 */
package com.jalvatra.log;

import java.io.InputStream;

public interface LogReader
{
	void read( InputStream stream );

	void onFailure();
}
