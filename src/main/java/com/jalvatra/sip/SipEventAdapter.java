package com.jalvatra.sip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message waiting indication: started when the account registers, it counts the new voice
 * messages of the message-summary bodies (RFC 3842) the server sends.
 */
public abstract class SipEventAdapter implements MwiService
{
	private boolean started;

	/**
	 * Starts once per registration; onCallStop ends it.
	 */
	public final void start(AbstractSipManager manager)
	{
		// A start while already started is ignored, so onCallStart runs once until onCallStop
		// clears the flag.
		if (!started)
		{
			started = true;
			onCallStart(manager);
		}
	}

	protected void onCallStart(AbstractSipManager manager)
	{
	}

	protected void onCallStop()
	{
		started = false;
	}

	/**
	 * The new messages of the "Voice-Message: new/old" line, e.g. 2 for "Voice-Message: 2/8 (0/0)";
	 * 0 without such a line.
	 */
	public final int parseMwiCount(String body)
	{
		if (body == null)
		{
			return 0;
		}
		// Case-insensitive and multiline, so the line may sit anywhere in the body; only the first
		// match counts.
		Matcher matcher = Pattern.compile("(?im)^\\s*Voice-Message\\s*:\\s*(\\d+)\\s*/").matcher(body);
		// More digits than an int holds make parseInt throw NumberFormatException.
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}
}
