package com.jalvatra.sip;

/**
 * The state service of the SIP manager.
 */
public interface StateService
{
}
