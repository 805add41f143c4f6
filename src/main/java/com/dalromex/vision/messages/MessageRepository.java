package com.dalromex.vision.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.vision.DatabaseHelper;
import com.jalvatra.messages.Conversation;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.LogFacade;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public abstract class MessageRepository {

	private static final String[] COLUMNS = {
			"id",
			"address",
			"login",
			"body",
			"status",
			"date",
			"folder",
			"att_type",
			"delivery_conf_id"
	};

	private final SQLiteDatabase database;
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected MessageRepository() {
		this.database = DatabaseHelper.getDatabase();
	}

	/**
	 * With prefix "sip", "sip:bob" becomes "bob"; an address without the prefix is returned as it
	 * is.
	 */
	private String stripPrefix(String address) {
		String prefix = getPrefix() + ":";
		if (address.startsWith(prefix)) {
			return address.substring(prefix.length());
		}
		return address;
	}

	/**
	 * The reverse of stripPrefix: "bob" becomes "sip:bob" and an address that already has the
	 * prefix is kept.
	 */
	private String addPrefix(String address) {
		String prefix = getPrefix() + ":";
		if (!address.startsWith(prefix)) {
			return String.format("%s%s", prefix, address);
		}
		return address;
	}

	/**
	 * Insert into data base and set the new row id on the message
	 *
	 * @param message message
	 * @return saved message
	 */
	public final Message2 saveMessage(Message2 message) {

		ContentValues values = new ContentValues();
		values.put("address", message.getAddress());
		values.put("login", message.getChatId());
		values.put("body", message.getBody());
		values.put("status", message.getFlags());
		values.put("date", dateFormat.format(message.getDate()));
		values.put("att_type", message.getIndex());
		values.put("delivery_conf_id", message.getTaggedId());

		message.setMessageId(database.insert(getTableName(), null, values));
		return message;
	}

	/**
	 * Update to data base
	 *
	 * @param message
	 * @return number of updated rows
	 */
	public final int updateMessage(Message2 message) {
		if (message != null) {
			ContentValues values = new ContentValues();
			values.put("address", message.getAddress());
			values.put("login", message.getChatId());
			values.put("body", message.getBody());
			values.put("status", message.getFlags());
			values.put("att_type", message.getIndex());
			values.put("delivery_conf_id", message.getTaggedId());
			return database.update(getTableName(), values, "id = ?", new String[] {
					String.valueOf(message.getMessageId())
			});
		}
		return 0;
	}

	/**
	 * Get conversation from data base
	 *
	 * @param address
	 * @return list of messages
	 */
	public final Vector getConversation(String address) {
		String query = String.format("%s = ? OR %s = ?", "address", "address");
		String[] bindings = {
				stripPrefix(address), addPrefix(address)
		};
		long timestamp = System.currentTimeMillis();
		// Dates are sorted as text; this follows time order only because the fixed yyyy-MM-dd
		// HH:mm:ss format puts the largest unit first.
		Cursor cursor = database.query(true, getTableName(), COLUMNS, query, bindings, null, null, "date asc", null);
		Vector messages = new Vector(cursor.getCount());
		while (cursor.moveToNext()) {
			Message2 dbMessage = readMessage(cursor);
			messages.add(dbMessage);
		}

		cursor.close();
		LogFacade.verbose(String.format("DbMessageRepository: fetching %s : %s - %d ms",
				query, Arrays.toString(bindings), System.currentTimeMillis() - timestamp));
		return messages;
	}

	public final void deleteMessage(long messageId) {
		database.delete(getTableName(), "id = ?", new String[] {
				String.valueOf(messageId)
		});
	}

	/**
	 * Delete conversation by address
	 *
	 * @param address
	 */
	public final void deleteConversation(String address) {
		if (address != null) {
			String query = String.format("%s = ? OR %s = ?",
					"address", "address");
			String[] bindings = {
					stripPrefix(address), addPrefix(address),
			};
			database.delete(getTableName(), query, bindings);
		}
	}

	/**
	 * Get threads from data base by service type
	 *
	 * @return threads
	 */
	public final Vector getThreads() {
		long timestamp = System.currentTimeMillis();
		// Grouping by address gives one row per stored address; an address stored both with and
		// without the prefix is kept once. Each conversation is then loaded with a query of its own.
		Cursor cursor = database.query(true, getTableName(), COLUMNS,
				null, null, "address", null, "date desc", null);
		Vector messageDBs = new Vector(cursor.getCount());
		Set seenAddresses = new HashSet();
		while (cursor.moveToNext()) {
			final String session = cursor.getString(1);
			// Rows with a null address are skipped, since no conversation can be looked up for
			// them.
			if (session != null && seenAddresses.add(stripPrefix(session))) {
				Conversation messages = new Conversation(getConversation(session), getMessageType());
				messageDBs.add(messages);
			}
		}
		cursor.close();
		LogFacade.info("DbMessageRepository: fetching threads took: " + (System.currentTimeMillis() - timestamp) + "ms");
		return messageDBs;
	}

	public final Message2 findByConfirmationId(String confirmationId) {
		// LIKE means % or _ inside a confirmation id work as wildcards; only the first matching
		// row is returned.
		Cursor cursor = database.query(true, getTableName(), COLUMNS,
				"delivery_conf_id LIKE ?", new String[] {
				confirmationId
		},
				null, null, null, null);
		if (cursor.moveToFirst()) {
			Message2 dbMessage = readMessage(cursor);
			cursor.close();
			return dbMessage;
		}
		cursor.close();
		return null;
	}

	private Message2 readMessage(Cursor cursor) {
		Date messageDate = null;
		try {
			// An unparseable date is logged and leaves the message date null.
			messageDate = dateFormat.parse(cursor.getString(5));
		} catch (ParseException e) {
			LogFacade.error(e);
		}

		// Column indexes follow COLUMNS; index 6 is folder and is not read. The stored confirmation
		// id is tagged again, as the message carried it.
		return new DbMessage(
				cursor.getLong(0),
				getMessageType(),
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3),
				messageDate,
				cursor.getInt(4),
				cursor.getInt(7),
				"~[ID:" + cursor.getString(8) + "]");
	}

	protected abstract String getTableName();

	protected abstract int getMessageType();

	protected abstract String getPrefix();
}
