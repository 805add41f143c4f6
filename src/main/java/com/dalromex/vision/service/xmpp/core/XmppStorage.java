/*
 * Holds the SQLite database handle and shared-preferences object passed to its constructor, and
 * declares no methods besides that constructor.
 */
package com.dalromex.vision.service.xmpp.core;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

public final class XmppStorage {
	
	private SQLiteDatabase database;
	private SharedPreferences preferences;
	
	public XmppStorage(SQLiteDatabase database, SharedPreferences preferences) {
		this.database = database;
		this.preferences = preferences;
	}

}
