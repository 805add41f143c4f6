package com.jalvatra.sip;

import com.dalromex.vision.R;

/**
 * The presence of one address as the SIP stack last reported it: a status code (0 unknown,
 * 1 online, 2 offline) and the note the peer published.
 */
public class PresenceStatus
{
	public static final int	UNKNOWN	= 0;
	public static final int	ONLINE	= 1;
	public static final int	OFFLINE	= 2;

	private final int		statusCode;
	private final String	note;

	public PresenceStatus(int statusCode, String note)
	{
		this.statusCode = statusCode;
		// A null note is kept as "", so getDescription can test its length.
		this.note = note != null ? note : "";
	}

	public final int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * The note the peer published, "" when none.
	 */
	public final String getStatusMessage()
	{
		return note;
	}

	public final String getStatus()
	{
		// Any code other than 1 or 2 reads as unknown, not only 0.
		switch (statusCode)
		{
			case ONLINE:
				return "online";
			case OFFLINE:
				return "offline";
			default:
				return "unknown";
		}
	}

	public final String getDescription()
	{
		// Online with the note "away" gives "online (away)"; with no note, just "online".
		return note.length() > 0 ? getStatus() + " (" + note + ")" : getStatus();
	}

	/**
	 * Online is green; offline and unknown are gray.
	 */
	public final int getIconResource()
	{
		return statusCode == ONLINE ? R.drawable.ic_status_green : R.drawable.ic_status_gray;
	}

	@Override
	public String toString()
	{
		return getDescription();
	}
}
