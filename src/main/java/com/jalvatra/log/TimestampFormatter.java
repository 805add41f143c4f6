/*
 * Formatter holding a millisecond-precision date pattern and one reusable Date.
 */
package com.jalvatra.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampFormatter implements LogFormatter
{
	private final SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss:SSS" );
	private final Date date = new Date();
}
