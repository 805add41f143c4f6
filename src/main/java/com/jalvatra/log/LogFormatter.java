/*
 * Marker type for formatters that declares no methods.
 */
package com.jalvatra.log;

public interface LogFormatter
{
}
