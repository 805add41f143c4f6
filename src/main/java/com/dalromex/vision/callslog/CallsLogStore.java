/*
 * Keeps the app's call history in the SQLite table calllog and serves it as HistoryEntry arrays. A
 * single lazily created instance owns the database handle, a date pattern and a listener list.
 * addCall normalises the caller, inserts a row, may mirror PSTN calls into the system call log,
 * and notifies listeners; the delete and clear methods notify them too. Queries filter by type and
 * by a LIKE pattern, sort newest first, and build each entry through readCall.
 */
package com.dalromex.vision.callslog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog.Calls;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.config.SipSettings;
import com.jalvatra.history.DatabaseListener;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.history.MessageDatabase;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class responsible for storing the calls log in the database
 */
public class CallsLogStore implements MessageDatabase {

	private static CallsLogStore instance;
	/**
	 * readCall reads by position, so this order matters: 0 id, 1 number, 2 type, 3 duration, 4
	 * date, 5 display_name.
	 */
	private static final String[] CALL_LOG_COLUMNS = { "id", "number", "type", "duration", "date",
			"display_name" };

	private SQLiteDatabase database;
	/**
	 * The same pattern writes dates as text on insert and parses them back in readCall.
	 */
	private final DateFormat dateFormat;
	/**
	 * Listeners are called in the order added, on the thread that changed the data.
	 */
	private List listeners;

	private CallsLogStore() {
		super();
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.database = DatabaseHelper.getDatabase();
		this.listeners = new LinkedList();
	}

	/**
	 * The store is created on the first call under a lock on the class, so concurrent first calls
	 * still yield one instance.
	 */
	public static MessageDatabase getInstance() {
		synchronized (CallsLogStore.class) {
			if (instance == null) {

				instance = new CallsLogStore();
			}
		}
		return instance;
	}

	@Override
	public final void addListener(DatabaseListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void removeListener(DatabaseListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Saves call in a database
	 * 
	 * @param caller
	 *            - call URI
	 * @param dir
	 *            - type of call
	 * @param duration
	 *            - call duration
	 * @param date
	 *            - call start date, stored in format yyyy-MM-dd HH:mm:ss
	 */
	@Override
	public final void addCall(final SipUri caller, final int dir, final int duration, final Date date) {

		ContentValues values = new ContentValues();
		SipSettings sipSettings = VippieApplication.getSettings();

		String login = caller.getUser();

		String displayName = caller.getDisplayName();
		// A leading "int" is dropped from the display name, for example "int48123" becomes
		// "48123". A login starting "int0" gets the 0 replaced by the country prefix: with prefix
		// 48, "int0123" becomes "int48123".
		String prefix = displayName.startsWith("int") ? displayName.replaceFirst("int", "") : displayName;
		if (login.startsWith("int0")) {
			login = login.replaceFirst("int0", "int" + sipSettings.getCountryPrefix());
		}

		SipUri call = null;
		// The stored number is the rebuilt URI's user, and display_name is the prefix-stripped
		// display name.
		call = SipUri.create(login, caller.getHost(), prefix, caller.getParameters());
		values.put("number", call.getUser());
		values.put("display_name", call.getDisplayName());
		values.put("type", dir);
		values.put("duration", duration);
		values.put("date", this.dateFormat.format(date));

		// insert returns the new row id, or -1 on failure. Failure is only logged, and listeners
		// are still notified.
		long result = this.database.insert("calllog", null, values);
		LogFacade.debug("CallsLogImpl : added with id " + result);

		// PSTN calls are copied to the system call log only when the auto gain setting is on and
		// the display name is non-empty. The number there is "00" plus the display name, for
		// example "0048123".
		if (call.isPstn() && VippieApplication.getSettings().isAutoGainEnabled()) {
			// system call log
			ContentResolver contentResolver = VippieApplication.getAppContentResolver();
			ContentValues cv = new ContentValues();
			if (call.getDisplayName() != null && !"".equals(call.getDisplayName())) {
				cv.put(Calls.NUMBER, "00" + call.getDisplayName());
				cv.put(Calls.DATE, date.getTime());
				cv.put(Calls.DURATION, duration);
				int callType;
				// Failed outgoing calls become outgoing in the system log, and unknown directions
				// become missed.
				switch (dir) {
				case 0: // incoming
					callType = Calls.INCOMING_TYPE;
					break;
				case 1: // outgoing
				case 3: // outgoing, failed
					callType = Calls.OUTGOING_TYPE;
					break;
				case 2: // missed
					callType = Calls.MISSED_TYPE;
					break;
				default:
					callType = Calls.MISSED_TYPE;
					break;
				}
				cv.put(Calls.TYPE, callType);
				// Marks the system entry as new.
				cv.put(Calls.NEW, 1);
				cv.put(Calls.CACHED_NAME, "00" + call.getDisplayName());
				contentResolver.insert(Calls.CONTENT_URI, cv);
			}
		}

		notifyListeners();

	}

	@Override
	public final HistoryEntry[] queryCalls(final String prefixNumber) {
		HistoryEntry[] result = null;
		// A null prefix returns every row. The result is an empty array when the table has no
		// rows.
		if (prefixNumber == null) {
			long start = System.currentTimeMillis();

			Cursor cursor = this.database.query(true, "calllog", CALL_LOG_COLUMNS, null, null, null, null, "date desc", null);
			result = new HistoryEntry[cursor.getCount()];

			int i = 0;
			while (cursor.moveToNext()) {
				result[i] = readCall(cursor);
				++i;
			}
			cursor.close();

			LogFacade.info("CallLogImpl: fetching All took: " + (System.currentTimeMillis() - start) + "ms");
		}

		// If defined prefix number, return logs that matches to the given defined number
		else if (prefixNumber != null) {
			// The prefix is bound as the LIKE pattern as given, so it matches only by prefix if
			// the caller adds a trailing %. For example, "123%" matches 12345.
			String[] prefixTab = { String.valueOf(prefixNumber), String.valueOf(prefixNumber) };
			Cursor cursor = this.database.query(true, "calllog", CALL_LOG_COLUMNS, "number LIKE ? OR display_name LIKE ?",
					prefixTab, null, null, "date desc", null);
			result = new HistoryEntry[cursor.getCount()];

			int i = 0;
			while (cursor.moveToNext()) {
				result[i] = readCall(cursor);
				++i;
			}
			cursor.close();
		}

		return result;
	}

	@Override
	public final HistoryEntry[] queryCallsByType(final int type, final String prefixNumber) {
		HistoryEntry[] result = null;
		String[] prefixTab = null;
		String prefixQuery = "";
		long start = System.currentTimeMillis();

		prefixQuery = "type = ?";
		prefixTab = new String[1];
		prefixTab[0] = String.valueOf(type);

		// If defined prefix number, return logs that matches to the given defined number
		if (prefixNumber != null) {
			// The pattern is tested against both the number and the display_name columns.
			prefixQuery = prefixQuery + " AND ( number LIKE ? OR display_name LIKE ? )";
			prefixTab = new String[3];
			prefixTab[0] = String.valueOf(type);
			prefixTab[1] = prefixNumber;
			prefixTab[2] = prefixNumber;
		}

		Cursor cursor = this.database.query(true, "calllog", CALL_LOG_COLUMNS, prefixQuery, prefixTab, null, null, "date desc", null);
		// With no matching rows the result stays null, not an empty array as in queryCalls, and
		// the loop below does not run.
		if (cursor.getCount() > 0) {
			result = new HistoryEntry[cursor.getCount()];
		}
		int i = 0;
		while (cursor.moveToNext()) {
			result[i] = readCall(cursor);
			++i;
		}
		cursor.close();
		LogFacade.info("CallLogImpl: fetching Type took: " + (System.currentTimeMillis() - start) + "ms");
		return result;
	}

	private HistoryEntry[] queryCallsByTypePair(final int type1, final int type2, final String prefixNumber) {
		HistoryEntry[] result = null;
		String[] prefixTab = null;
		String prefixQuery = "";
		long start = System.currentTimeMillis();

		prefixQuery = "( type = ? OR type = ? )";
		prefixTab = new String[2];
		prefixTab[0] = String.valueOf(type1);
		prefixTab[1] = String.valueOf(type2);

		// If defined prefix number, return logs that matches to the given defined number
		if (prefixNumber != null) {
			// Unlike queryCallsByType, only the number column is matched here.
			prefixQuery = prefixQuery + " AND number LIKE ?";
			prefixTab = new String[3];
			prefixTab[0] = String.valueOf(type1);
			prefixTab[1] = String.valueOf(type2);
			prefixTab[2] = prefixNumber;
		}

		Cursor cursor = this.database.query(true, "calllog", CALL_LOG_COLUMNS, prefixQuery, prefixTab, null, null, "date desc", null);
		if (cursor.getCount() > 0) {
			result = new HistoryEntry[cursor.getCount()];
		}
		int i = 0;
		while (cursor.moveToNext()) {
			result[i] = readCall(cursor);
			++i;
		}
		cursor.close();
		LogFacade.info("CallLogImpl: fetching Type took: " + (System.currentTimeMillis() - start) + "ms");
		return result;
	}

	// incoming and missed calls
	@Override
	public final HistoryEntry[] queryInboundCalls(final String prefixNumber) {
		// Types 0 (incoming) and 2 (missed).
		return this.queryCallsByTypePair(0, 2, prefixNumber);
	}

	// outgoing and failed outgoing calls
	@Override
	public final HistoryEntry[] queryOutboundCalls(final String prefixNumber) {
		// Types 1 (outgoing) and 3 (failed outgoing).
		return queryCallsByTypePair(1, 3, prefixNumber);
	}

	@Override
	public final void deleteCall(final HistoryEntry call) {
		if (call != null) {
			String[] prefixTab = { String.valueOf(call.getId()) };
			// Deletes by row id. Listeners are notified only when a call is given.
			this.database.delete("calllog", "id = ?", prefixTab);

			notifyListeners();
		}

	}

	@Override
	public final void clearCalls(final String prefixNumber) {
		// If defined prefix number, delete logs that matches to the given defined number
		if (prefixNumber != null) {
			String[] prefixTab = { String.valueOf(prefixNumber) };
			// Only the number column is matched when deleting.
			this.database.delete("calllog", "number LIKE ?", prefixTab);
			notifyListeners();
		} else {
			// A null prefix drops the table and recreates it with the columns the queries read, so
			// ids may start over.
			this.database.execSQL("DROP TABLE IF EXISTS calllog");
			this.database.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, duration integer, display_name text not null, date text);");

			notifyListeners();
		}
	}

	@Override
	public final void deleteCallsByType(final int type, final String prefixNumber) {
		String[] prefixTab = null;
		String prefixQuery = "";

		prefixQuery = "type = ?";
		prefixTab = new String[1];
		prefixTab[0] = String.valueOf(type);

		// If defined prefix number, delete logs that matches to the given defined number
		if (prefixNumber != null) {
			// Only the number column is matched when deleting by type.
			prefixQuery = prefixQuery + " AND number LIKE ?";
			prefixTab = new String[2];
			prefixTab[0] = String.valueOf(type);
			prefixTab[1] = prefixNumber;
		}

		this.database.delete("calllog", prefixQuery, prefixTab);

		notifyListeners();
	}

	/**
	 * The number column is passed to setLogin and display_name to setNumber. The adapters'
	 * getNumber therefore reads whatever setNumber stores. A date that fails to parse is logged
	 * and leaves the start time unset.
	 */
	private HistoryEntry readCall(final Cursor cursor) {
		CallLogEntry call = new CallLogEntry();
		call.setId(cursor.getLong(0));
		call.setLogin(cursor.getString(1));
		call.setType(cursor.getInt(2));

		call.setDuration(cursor.getInt(3));
		call.setNumber(cursor.getString(5));

		try {
			call.setStartTime(this.dateFormat.parse(cursor.getString(4)));
		} catch (ParseException e) {
			LogFacade.error(e);
		}
		return call;
	}

	private void notifyListeners() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((DatabaseListener) i.next()).onChanged();
		}
	}
}
