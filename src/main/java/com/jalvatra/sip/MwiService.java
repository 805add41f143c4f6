package com.jalvatra.sip;

/**
 * The message waiting indication service.
 */
public interface MwiService
{
}
