package com.jalvatra.contact;

import com.dalromex.vision.service.xmpp.XmppUri;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

/**
 * Contact item, that can represent phone or Sip contact.
 */
public final class ContactEntry
{
	/**
	 * Contact URI.
	 */
	Uri	uri;

	/**
	 * Contact type.
	 */
	int	type;

	ContactEntry( String uri, int type )
	{
		// The string is parsed according to the type before the main constructor stores it.
		this( parseUri( uri, type ), type );
	}

	private static Uri parseUri( String uri, int type )
	{
		Uri result = null;
		switch( type )
		{
			// SIP
			case 1:
				// Concatenating with "" turns a null uri into the text "null" before parsing.
				result = SipUri.parse( "" + uri );
				break;

			// XMPP
			case 5:
				result = XmppUri.parse( uri );
				break;

			// Every type other than 5 (XMPP) is parsed as a SIP URI, phone numbers included.
			default:
				result = SipUri.parse( "" + uri );
				break;
		}
		return result;
	}

	/**
	 * Constructor.
	 * 
	 * @param uri
	 *            Contact Uri for Contact.
	 * @param type
	 *            Type of contact.
	 */
	public ContactEntry( Uri uri, int type )
	{
		this.uri = uri;
		this.type = type;
	}

	/**
	 * @return the type.
	 */
	public final int getType()
	{
		return this.type;
	}

	/**
	 * @return the uri
	 */
	public final Uri getUri()
	{
		return this.uri;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final boolean equals( Object object )
	{
		// Equal entries need the same type and equal URIs, and a null uri here throws.
		return object instanceof ContactEntry ? object == this ? true : ( ( (ContactEntry)object ).type == this.type && ( (ContactEntry)object ).uri.equals( this.uri ) ) : false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public final int hashCode()
	{
		return this.uri.hashCode();
	}
}
