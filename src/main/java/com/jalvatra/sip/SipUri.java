package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.util.Uri;

/**
 * A "sip:" address: user, host (with an optional ":port"), display name and the parameters that
 * follow the host, kept with their leading ';'. The user is an account login, a phone number, or a
 * routed number such as "int4812345" (the "int" prefix sends the call to the phone network).
 */
public class SipUri extends Uri
{
	public final static Parcelable.Creator CREATOR = new SipUriCreator();

	protected SipUri()
	{
	}

	protected SipUri(Parcel source)
	{
		super(source);
	}

	public SipUri(String user, String host, String displayName, String params)
	{
		super(user, host, displayName, params);
	}

	@Override
	public final String getScheme()
	{
		return "sip";
	}

	/**
	 * Null for a null user. The object comes from the pool when one is there.
	 */
	public static SipUri create(String user, String host, String displayName, String params)
	{
		if (user == null)
		{
			return null;
		}
		// Pooled objects are reused, so every field is set again below.
		SipUri uri = (SipUri) Uri.obtainFromPool(SipUri.class);
		if (uri == null)
		{
			uri = new SipUri();
		}
		// Host and params are never null after create: missing ones become ""; displayName may
		// stay null.
		uri.setFields(user, host != null ? host : "", displayName, params != null ? params : "");
		return uri;
	}

	public static SipUri create(String user, String displayName)
	{
		return create(user, "", displayName, "");
	}

	public static SipUri of(String user, String host, String displayName, String params)
	{
		return create(user, host, displayName, params);
	}

	/**
	 * Reads "sip:user@host;params", "\"Name\" <sip:user@host>;tag=..", "user@host", "tel:+4812"
	 * or a bare number or login (which becomes the user, with no host). Null gives null.
	 */
	public static SipUri parse(String address)
	{
		if (address == null)
		{
			return null;
		}
		String rest = address.trim();
		String displayName = null;
		int open = rest.indexOf('<');
		if (open >= 0)
		{
			String name = rest.substring(0, open).trim();
			// Quotes are stripped only when both ends have one, e.g. "\"Office\"" gives Office.
			if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
			{
				name = name.substring(1, name.length() - 1);
			}
			displayName = name.length() > 0 ? name : null;
			// Without '>' the address runs to the end of the string.
			int close = rest.indexOf('>', open);
			// Anything after '>', such as ";tag=..", is cut off here.
			rest = rest.substring(open + 1, close >= 0 ? close : rest.length()).trim();
		}
		// The scheme is removed case-insensitively, so "tel:+4812" gives the user "+4812" with no
		// host.
		rest = rest.replaceFirst("^(?i)(sips?|tel):", "");
		// URI headers after '?' are dropped.
		int headers = rest.indexOf('?');
		if (headers >= 0)
		{
			rest = rest.substring(0, headers);
		}
		String params = "";
		int semicolon = rest.indexOf(';');
		if (semicolon >= 0)
		{
			// params keeps its leading ';', e.g. ";transport=tcp".
			params = rest.substring(semicolon);
			rest = rest.substring(0, semicolon);
		}
		// The last '@' splits, so "a@b@host" gives the user "a@b" and the host "host".
		int at = rest.lastIndexOf('@');
		// with no '@' the only part is the user
		return create(at >= 0 ? rest.substring(0, at) : rest, at >= 0 ? rest.substring(at + 1) : "", displayName, params);
	}

	public static SipUri withHost(SipUri uri, String host)
	{
		// A null uri throws NullPointerException; the given uri is left as it is.
		return create(uri.getUser(), host, uri.getDisplayName(), uri.getParams());
	}

	/**
	 * The full form with the scheme, e.g. "sip:4812@sip.example;transport=tcp".
	 */
	public final String toUriString()
	{
		return getFullUri();
	}

	/**
	 * The user as a phone number: a routed "int4812" gives "4812"; a user that is not a number
	 * gives "".
	 */
	public final String getNumber()
	{
		// "int+4812" gives "+4812", "alice" gives ""; only a lowercase "int" prefix is stripped.
		String user = getUser() != null ? getUser() : "";
		if (user.startsWith("int"))
		{
			user = user.substring(3);
		}
		return user.matches("\\+?[0-9]+") ? user : "";
	}

	/**
	 * A user is enough: where a host-less address is sent, the account's server is added to it
	 * (VippieApplication.addHost), for a chat as for a call.
	 */
	@Override
	public boolean isValid()
	{
		return !StringUtils2.isEmpty(getUser());
	}

	/**
	 * An address without a host is sent through the account's proxy.
	 */
	public final boolean needsProxy()
	{
		// Null and empty hosts count alike.
		return getHost() == null || getHost().length() == 0;
	}

	/**
	 * A routed number ("int" + number) ends in the phone network.
	 */
	public final boolean isPstn()
	{
		// Only the prefix is checked, case-sensitively.
		return getUser() != null && getUser().startsWith("int");
	}

	public final String getParameters()
	{
		return getParams();
	}

	public final void release()
	{
		// The object may be handed out again by create, so it must not be used after release.
		recycle();
	}

	/**
	 * The part that names the party (the user), as contacts are looked up by it.
	 */
	public final String getUri()
	{
		// Only the user, not the full address; toUriString gives that.
		return getUser();
	}
}
