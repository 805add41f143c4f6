package com.jalvatra.sip;

/**
 * A registration the stack confirmed: the account and the status the stack reported.
 */
public class SipRegistration
{
	final SipAccount	account;
	/**
	 * The status as reported; SipLinkBase builds this only for 200.
	 */
	final int			status;

	public SipRegistration(SipAccount account, int status)
	{
		this.account = account;
		this.status = status;
	}
}
