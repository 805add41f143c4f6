/*
 * Pair of a number prefix and the server host to use for numbers that start with it, built from
 * the balancing list.
 */
package com.dalromex.vision.sip;

final class SipServer
{
	final SipServersManager owner;
	private String prefix;
	private String dns; 
	
	public SipServer(SipServersManager owner, String prefix, String dns) {
		this.owner = owner;
		this.prefix = prefix;
		this.dns = dns;
	}
	
	public final String getPrefix() {
		return prefix;
	}
	
	public final String getDns() {
		return dns;
	}
}
