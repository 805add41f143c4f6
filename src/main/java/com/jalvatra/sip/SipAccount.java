package com.jalvatra.sip;

/**
 * The account the manager registers, filled from the settings by VippieApplication.registerSip.
 * As in the settings, the login is kept as the caller id and the password as the display name;
 * realm is the SIP server (proxy) and localPort its port.
 */
public class SipAccount
{
	public String	callerId;
	/**
	 * Holds the password, so it is left out of toString.
	 */
	public String	displayName;
	public String	realm;
	public int		localPort;
	public String	accountName;
	public String	userAgent;
	public String	language;
	public boolean	debugLogging;

	@Override
	public String toString()
	{
		// the password stays out of logs
		return String.format("SipAccount %s@%s:%d", callerId, realm, localPort);
	}
}
