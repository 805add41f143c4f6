package com.jalvatra.sip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wraps a text in a Message/CPIM envelope (RFC 3862): From, To and DateTime headers, a blank line,
 * then the inner text/plain part.
 */
public final class CpimMessageBuilder
{
	/**
	 * A null sender leaves the From header out.
	 */
	public final SipMessage build(SipUri to, SipUri from, Date date, String text)
	{
		// A new formatter on each call, since SimpleDateFormat is not safe to share between
		// threads. The zone is UTC, so the literal Z suffix is correct for a date from any zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder body = new StringBuilder();
		if (from != null)
		{
			body.append("From: ").append(address(from)).append("\r\n");
		}
		body.append("To: ").append(address(to)).append("\r\n");
		// The blank line ends the CPIM headers.
		body.append("DateTime: ").append(format.format(date)).append("\r\n\r\n");
		// The inner part has its own header, also ended by a blank line.
		body.append("Content-Type: text/plain;charset=utf-8\r\n\r\n");
		body.append(text);
		return new SipMessage("Message/CPIM", to, null, body.toString());
	}

	private static String address(SipUri uri)
	{
		String name = uri.getDisplayName();
		String address = "<" + uri.toUriString() + ">";
		// An empty or null name gives the bracketed address alone.
		return name != null && name.length() > 0 ? "\"" + name + "\" " + address : address;
	}
}
