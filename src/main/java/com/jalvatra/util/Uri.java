/*
 * Holds a SIP-style address as user, host, display name and parameter parts, and builds the plain
 * and full strings lazily, caching them until setFields replaces the parts. getScheme returns an
 * empty string here, so the full form has no scheme prefix unless a subclass overrides it.
 * Instances can travel in a Parcel and can be filled from text by parse. They can also be returned
 * to a per-class pool of at most 20 through recycle and taken back with obtainFromPool.
 */
package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalromex.vision.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;

public class Uri implements Parcelable {

	private static final Map pool;
	public static final Parcelable.Creator CREATOR;

	private String user;

	private String host;

	private String displayName;

	private String params;

	/**
	 * Cached results of buildStrings; null means not yet built.
	 */
	private String plainUri;

	private String fullUri;

	protected Uri() {
	}

	protected Uri(Parcel parcel) {
		this.setFields(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
	}

	public Uri(String user, String host, String displayName, String params) {
		this.setFields(user, host, displayName, params);
	}

	public final String getUser() {
		return this.user;
	}

	public final String getHost() {
		return this.host;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public String getScheme() {
		return "";
	}

	public final String getParams() {
		return this.params;
	}

	protected final void setFields(String user, String host, String displayName, String params) {
		this.user = user;
		this.host = host;
		this.displayName = displayName;
		this.params = params;
		// Clearing both caches makes the next getter rebuild them from the new parts.
		this.plainUri = null;
		this.fullUri = null;
	}

	private void buildStrings() {
		String scheme;
		if(this.plainUri == null) {
			if(!StringUtils2.isEmpty(this.host)) {
				this.plainUri = String.format("%s@%s%s", new Object[]{this.user, this.host, this.params});
			} else {
				// Without a host the plain form is just the user and params are dropped, while the
				// full form below still appends them.
				this.plainUri = this.user;
			}
		}

		if(this.fullUri == null) {
			scheme = this.getScheme();
			String prefix;
			if(StringUtils2.isEmpty(scheme)) {
				prefix = "";
			} else {
				prefix = scheme + ":";
			}

			if(!StringUtils2.isEmpty(this.host)) {
				// Example: user "100", host "pbx", params "" and an empty scheme give "100@pbx"; a
				// scheme "sip" would give "sip:100@pbx".
				this.fullUri = String.format("%s%s@%s%s", new Object[]{prefix, this.user, this.host, this.params});
			} else {
				this.fullUri = String.format("%s%s%s", new Object[]{prefix, this.user, this.params});
			}
		}

	}

	public final String getFullUri() {
		this.buildStrings();
		return this.fullUri;
	}

	public final String toDisplayString() {
		String scheme = this.getScheme();
		String prefix;
		if(StringUtils2.isEmpty(scheme)) {
			prefix = "";
		} else {
			prefix = scheme + ":";
		}

		// Not cached; when the display name is non-empty it is put first in double quotes, so
		// display name Desk with user 100 and host pbx gives "Desk" 100@pbx.
		return !StringUtils2.isEmpty(this.host) ? (!StringUtils2.isEmpty(this.displayName) ? String.format("\"%s\" %s%s@%s%s", new Object[]{this.displayName, prefix, this.user, this.host, this.params}) : String.format("%s%s@%s%s", new Object[]{prefix, this.user, this.host, this.params})) : (!StringUtils2.isEmpty(this.displayName) ? String.format("\"%s\" %s%s%s", new Object[]{this.displayName, prefix, this.user, this.params}) : String.format("%s%s%s", new Object[]{prefix, this.user, this.params}));
	}

	public final String getPlainUri() {
		this.buildStrings();
		return this.plainUri;
	}

	public boolean isValid() {
		return !StringUtils2.isEmpty(this.user) && !StringUtils2.isEmpty(this.host);
	}

	public final void sanitizeUser() {
		// Removes every character other than letters, digits and _#?@+.,*-, so "+1 (555)" becomes
		// "+1555".
		this.user = Pattern.compile("[^A-Za-z0-9_#?@+_.,*-]").matcher(this.user).replaceAll("");
	}

	public String toString() {
		return this.getFullUri();
	}

	protected static Uri obtainFromPool(Class clazz) {
		Uri result = null;
		synchronized(pool) {
			// Returns null when the class has no queue or its queue is empty; a pooled instance
			// still holds the fields it had when it was recycled.
			Queue queue = (Queue) pool.get(clazz);
			if(queue != null) {
				result = (Uri) queue.poll();
			}

			return result;
		}
	}

	public final void recycle() {
		Class clazz = this.getClass();
		synchronized(pool) {
			Queue queue = (Queue) pool.get(clazz);
			if(queue == null) {
				queue = new ArrayBlockingQueue(20);
				pool.put(clazz, queue);
			}

			// offer on the bounded queue drops the instance once 20 are already pooled for its
			// class.
			queue.offer(this);
		}
	}

	public boolean equals(Object obj) {
		boolean result = false;
		if(obj != null) {
			if(obj == this) {
				result = true;
			} else if(obj.getClass() == this.getClass()) {
				result = ((Uri) obj).getFullUri().equals(this.getFullUri());
			}
		}
		return result;
	}

	public int hashCode() {
		return this.user.hashCode();
	}

	public static Uri parse(String uri, Uri result) {
		// Group 1 is an optional scheme before a colon, group 2 an optional user before an at
		// sign, and group 3 the rest, so "sip:100@pbx" gives user "100" and host "pbx".
		String regexp = "(?:(\\S+):|)(?:(\\S+)@|)(\\S+)";
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(uri);
		// Empty or whitespace-only input has no match, so ParseException is thrown.
		if(!matcher.find()) {
			throw new ParseException();
		} else {
			// With neither a scheme nor a user part, the whole match becomes the user and the host
			// stays null, so "100" yields user "100". Params are set to an empty string in both
			// branches, so the formatted strings never contain "null" for them.
			if(matcher.group(1) == null && matcher.group(2) == null) {
				result.setFields(matcher.group(0), (String) null, (String) null, "");
			} else {
				result.setFields(matcher.group(2), matcher.group(3), (String) null, "");
			}

			return result;
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the four parts in the order the Parcel constructor reads them back; the two must keep
	 * the same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.user);
		dest.writeString(this.host);
		dest.writeString(this.displayName);
		dest.writeString(this.params);
	}

	static {
		pool = new HashMap();
		CREATOR = new UriCreator();
	}

}
