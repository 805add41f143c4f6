package com.jalvatra.sip;

/**
 * The SIP manager as its listeners get it.
 */
public interface SipManager
{
	/**
	 * The session settings; see SipConfig.
	 */
	SipConfig getConfig();
}
