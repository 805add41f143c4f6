package com.dalromex.vision.features.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user of a search reply: {"l":login,"fe":"0|1","fn":first,"ln":last,"co":country}. The login
 * and avatar flag use the avatar service's keys; a reply without a login gives id -1, and an entry
 * without names or country is not a user (the constructor throws).
 */
public final class FoundUser
{
	private final long id;
	private final boolean avatar;
	private final String firstName;
	private final String lastName;
	private final String country;

	public FoundUser(JSONObject user) throws JSONException
	{
		// A missing or non-numeric login gives -1, so callers must treat -1 as "no user id".
		this.id = user.optLong("l", -1);
		// "0" means no avatar, as in the avatar check's reply.
		this.avatar = !"0".equals(user.optString("fe", "0"));
		// getString throws when a name or the country is absent, so such an entry never becomes a
		// FoundUser.
		this.firstName = user.getString("fn");
		this.lastName = user.getString("ln");
		this.country = user.getString("co");
	}

	public final long getId()
	{
		return this.id;
	}

	public final boolean hasAvatar()
	{
		return this.avatar;
	}

	public final String getFirstName()
	{
		return this.firstName;
	}

	public final String getLastName()
	{
		return this.lastName;
	}

	public final String getCountry()
	{
		return this.country;
	}
}
