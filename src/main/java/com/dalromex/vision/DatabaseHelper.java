package com.dalromex.vision;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvatra.util.LogFacade;

/**
 * Class used for creating and managing application databases.
 */
public final class DatabaseHelper extends SQLiteOpenHelper
{
	/** Database version. increase when changes needed. */
	private final static int	DATABASE_VERSION		= 13;

	/** Database reference for this class. */
	private static SQLiteDatabase	database;

	/** Contact XmppContact table columns. */
	public static final String[]	xmppContactColumns	= { "id", "jid", "name",
			"last_presence_status"							};

	/**
	 * Constructor
	 * 
	 * @param context
	 *            for getting file access mode
	 */
	private DatabaseHelper(Context context)
	{
		// The database file is named "data", and DATABASE_VERSION decides whether onUpgrade runs.
		super(context, "data", null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		createTables(db);
	}

	/**
	 * This function is called when database has to be updated. It tries to
	 * upgrade the tables in place and if not succeed, only then it recreates
	 * the database
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		LogFacade.info(String.format("VippieDatabase - onUpgrade: %d -> %d", oldVersion, newVersion));
		
		/** flag if database recreation is needed */
		boolean recreate = true;
		
		// in place upgrade only from version 10 on
		if (oldVersion >= 10)
		{
			// All steps share one transaction, so any failed step rolls them all back and the
			// tables are rebuilt.
			try
			{
				// upgrade database - keep data				
				db.beginTransaction();
				LogFacade.debug("VippieDatabase - applying database upgrades");
				
				// db version 11 - recreate messages table
				if (oldVersion <= 10 && newVersion > 10)
				{
					LogFacade.verbose("Recreating messages table");
					// This drop deletes every stored message; only messages is recreated.
					db.execSQL("DROP TABLE IF EXISTS messages");
					db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, "
							+ "status text, date date text, folder text, att_type text, delivery_conf_id text, login text not null);");
				}
				
				// db version 12 - add xmpp tables
				if (oldVersion <= 11 && newVersion > 11)
				{
					LogFacade.verbose("Creating xmpp messages table");
					db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_messages (id integer primary key autoincrement, address text not null, " 
							+ "body text, status text, date date text, folder text, att_type text);");
					LogFacade.verbose("Creating xmpp contacts table");
					db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_contacts (id integer primary key autoincrement, jid text unique not null, " 
							+ "name text, last_presence_status text);");
				}
				
				// db version 13 - add login column
				if (oldVersion > 10 && oldVersion <= 12 && newVersion > 12)
				{
					LogFacade.verbose("Altering messages table");
					// The default '' lets existing rows meet the not null constraint.
					db.execSQL("ALTER TABLE messages ADD COLUMN login text not null default ''");
				}
				
				// successfully upgraded database
				db.setTransactionSuccessful();
				LogFacade.info("VippieDatabase - onUpgrade successful!");
				// This runs only after every step has succeeded without throwing.
				recreate = false;
			}
			catch (Exception err)
			{
				LogFacade.error("VippieDatabase - Error while upgrading database - recreate needed");				
			}
			finally
			{
				// endTransaction runs only if the transaction was started, so it is skipped when
				// beginTransaction itself failed.
				if (db.inTransaction())
				{
					db.endTransaction();
				}				
			}
		}
		
		// if flag set
		if (recreate)
		{
			// recreate database
			LogFacade.debug("VippieDatabase - recreating database");
		
			// Recreating drops all seven tables, so all user data in this database is lost.
			db.execSQL("DROP TABLE IF EXISTS contacts");
			db.execSQL("DROP TABLE IF EXISTS calllog");
			db.execSQL("DROP TABLE IF EXISTS messages");
			db.execSQL("DROP TABLE IF EXISTS xmpp_messages");
			db.execSQL("DROP TABLE IF EXISTS xmpp_contacts");
			db.execSQL("DROP TABLE IF EXISTS vippie_numbers");
			db.execSQL("DROP TABLE IF EXISTS vippie_avatars");

			createTables(db);		
		}
	}

	/**
	 * Opens a database and stores it in static field.
	 * 
	 * @param context
	 *            base application context
	 */
	public static void open(Context context)
	{
		// Opened at most once; repeated calls while open do nothing.
		if (database == null)
		{
			try
			{
				// On failure the field stays null, so getDatabase returns null until a later open
				// succeeds.
				database = new DatabaseHelper(context).getWritableDatabase();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogFacade.error("Error getting writable database");
			}
		}
	}

	/**
	 * Returns opened database. Opening database done by calling
	 * {@link #open(Context)}.
	 * 
	 * @return opened database
	 */
	public static SQLiteDatabase getDatabase()
	{
		// Returns null before open, after close, or when open failed.
		return database;
	}

	/**
	 * Closes database and nulls reference to it
	 */
	public static void closeDatabase()
	{
		if (database != null)
		{
			database.close();
			database = null;
		}
	}
	
	/**
	 * Utility for creating all database tables
	 * @param db Database object
	 */
	private static void createTables(SQLiteDatabase db)
	{
		// Used both for a fresh install and for a rebuild after an upgrade fails, so the schema
		// here must match the latest upgrade steps.
		db.execSQL("CREATE TABLE contacts (key text not null, sip_number text, sip_login text);");
		db.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, duration integer, "
				+ "display_name text not null, date text);");
		db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, status text, "
				+ "date date text, folder text, att_type text, delivery_conf_id text, login text not null);");
		db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_messages (id integer primary key autoincrement, address text not null, "
				+ "body text, status text, date date text, folder text, att_type text);");
		db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_contacts (id integer primary key autoincrement, jid text unique not null, "
				+ "name text, last_presence_status text);");
		db.execSQL("CREATE TABLE vippie_numbers (id integer primary key autoincrement, phone_number text not null, "
				+ "vippie_number text not null, vippie_mark integer, vippie_id integer, vippie_os text);");
		db.execSQL("CREATE TABLE vippie_avatars (id integer primary key autoincrement, vippie_login text not null, avatar_last_change text not null, "
				+ "avatar_thumbnail_fialename text, avatar_filename text, downloaded text);");
	}
}
