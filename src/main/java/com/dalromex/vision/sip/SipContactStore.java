package com.dalromex.vision.sip;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipStateListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which phone numbers belong to users of the app, from the vippie_numbers table: for each number
 * the user's login, its mark (non-zero: no video) and its platform ("and", "ios", "bb", ...).
 * Numbers are kept normalised: digits only, without the international "+" or "00".
 */
public class SipContactStore implements SipStateListener
{
	private static final class Entry
	{
		final String	login;
		final int		mark;
		final String	platform;

		Entry(String login, int mark, String platform)
		{
			this.login = login;
			this.mark = mark;
			// A missing platform becomes empty, so getPlatform never gives null.
			this.platform = platform != null ? platform : "";
		}
	}

	private final Context		context;
	/**
	 * Both maps are replaced whole by load and never changed in place. Reads go through the
	 * synchronized find.
	 */
	private Map<String, Entry>	byNumber	= new HashMap<String, Entry>();
	private Map<String, Entry>	byLogin		= new HashMap<String, Entry>();

	public SipContactStore(Context context)
	{
		this.context = context;
	}

	/**
	 * "+48 (12) 345-67" and "004812 34567" both give "481234567"; an address that is not a number
	 * (a login) keeps its user part. Null gives null.
	 */
	public static String normalizeNumber(String number)
	{
		if (number == null)
		{
			return null;
		}
		// Strips sip:, sips: or tel: in any case, then the host after '@'.
		String user = number.trim().replaceFirst("^(?i)(sips?|tel):", "");
		int at = user.indexOf('@');
		if (at >= 0)
		{
			user = user.substring(0, at);
		}
		// Only digits with the separators + space ( ) . / - and at least one digit count as a
		// number, so "alice" comes back as "alice".
		if (!user.matches("[+0-9 ()./-]*[0-9][+0-9 ()./-]*"))
		{
			return user;
		}
		// Only one international prefix is dropped: "+0048 12" gives "004812".
		String digits = user.replaceAll("[^0-9+]", "");
		if (digits.startsWith("+"))
		{
			digits = digits.substring(1);
		}
		else if (digits.startsWith("00"))
		{
			digits = digits.substring(2);
		}
		// A '+' that is not at the start is removed as well.
		return digits.replace("+", "");
	}

	/**
	 * A typed recipient: a number is normalised, anything else (a login or user@host) is kept
	 * without its "sip:" scheme.
	 */
	public static String normalizeAddress(String address)
	{
		// Only sip: and sips: are stripped here, and the address must not be null.
		String text = address.trim().replaceFirst("^(?i)sips?:", "");
		return text.matches("[+0-9 ()./-]+") ? normalizeNumber(text) : text;
	}

	/**
	 * Reads the table again.
	 */
	public final synchronized void load()
	{
		// Opens the database if it is not open yet. If it still cannot be had, both maps end up
		// empty.
		SQLiteDatabase database = DatabaseHelper.getDatabase();
		if (database == null)
		{
			DatabaseHelper.open(context);
			database = DatabaseHelper.getDatabase();
		}
		// Built aside and swapped in at the end. If the query throws, the maps loaded before stay
		// in place.
		Map<String, Entry> numbers = new HashMap<String, Entry>();
		Map<String, Entry> logins = new HashMap<String, Entry>();
		if (database != null)
		{
			Cursor cursor = database.query("vippie_numbers", new String[] { "phone_number", "vippie_number", "vippie_mark", "vippie_os" }, null, null, null, null, null);
			try
			{
				while (cursor.moveToNext())
				{
					Entry entry = new Entry(cursor.getString(1), cursor.getInt(2), cursor.getString(3));
					// A number or login listed twice keeps its last row.
					numbers.put(normalizeNumber(cursor.getString(0)), entry);
					logins.put(entry.login, entry);
				}
			} finally
			{
				cursor.close();
			}
		}
		byNumber = numbers;
		byLogin = logins;
		LogFacade.debug("SipContactStore loaded " + numbers.size() + " numbers");
	}

	private synchronized Entry find(String address)
	{
		if (address == null)
		{
			return null;
		}
		// A number is matched in its normalised form; the login lookup uses the exact text given.
		Entry entry = byNumber.get(normalizeNumber(address));
		return entry != null ? entry : byLogin.get(address);
	}

	public final boolean hasEntry(String number)
	{
		return find(number) != null;
	}

	public final boolean isSipNumber(String number)
	{
		return find(number) != null;
	}

	public final boolean isAppContact(String address)
	{
		return find(address) != null;
	}

	/**
	 * The user a call to the number goes to: the owner's login.
	 */
	public final String getHostFor(String number)
	{
		return getLoginFor(number);
	}

	/**
	 * The user that a message to the number goes to, which its thread keeps as its login: the
	 * owner's login, else the user of its route (VippieApplication.resolveRoute: "int" + number for
	 * most numbers). Null gives null.
	 */
	public final String getLoginFor(String number)
	{
		Entry entry = find(number);
		if (entry != null)
		{
			return entry.login;
		}
		return number == null ? null : VippieApplication.resolveRoute(SipUri.create(number, ""), true).getUser();
	}

	/**
	 * The address to reach the number by: the owner's login, else the number itself.
	 */
	public final String getSipAddress(String number)
	{
		Entry entry = find(number);
		return entry != null ? entry.login : number;
	}

	public final String getSipUser(String number)
	{
		return getSipAddress(number);
	}

	public final String getPlatform(String number)
	{
		Entry entry = find(number);
		return entry != null ? entry.platform : "";
	}

	public final boolean isVideoDisabled(String number)
	{
		Entry entry = find(number);
		// An unknown number keeps video allowed; only a non-zero mark disables it.
		return entry != null && entry.mark != 0;
	}

	/**
	 * The login of the first of the contact's numbers that belongs to an app user, which is what
	 * its avatar is kept under; null when none does.
	 */
	public final String getFingerprint(List entries)
	{
		// Each item must be a ContactEntry; any other item fails the cast.
		for (Object item : entries)
		{
			Entry entry = find(((ContactEntry) item).getUri().getPlainUri());
			if (entry != null)
			{
				return entry.login;
			}
		}
		return null;
	}

	@Override
	public void onInitialized()
	{
	}

	@Override
	public void onIncomingCall(SipCall call)
	{
	}

	@Override
	public void onStarted()
	{
	}

	@Override
	public void onStopped()
	{
	}

	/**
	 * Each new registration reads the numbers again.
	 */
	@Override
	public void onRegistrationStateChanged(int status, int previousStatus, String[] info)
	{
		// Only the step into 200 from another status reloads, so repeated 200 reports do not.
		if (status == 200 && previousStatus != 200)
		{
			load();
		}
	}
}
