/*
 * Keeps contacts and their phone numbers in an in-memory SQLite database with a contacts table and
 * a data table, whose column names follow ContactsContract. Tests call add, which inserts a
 * contact and its typed numbers and then notifies observers of the contacts URI, so lists that are
 * already loaded reload. Queries are routed on the URI's path segments to phone lookup, phone-only
 * data rows, all data rows, all contacts, lookup by key, or a single contact by id. Delete removes
 * a contact with its data and notifies observers; insert, update and getType have no effect.
 */
package com.dalromex.vision.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider for the tests: contacts with their phone numbers in memory,
 * answering the queries the repository makes and telling observers of each change.
 */
public class PhoneBook extends ContentProvider {

    /**
     * Created in onCreate, so add and query need the provider to be set up first.
     */
    private SQLiteDatabase db;

    /** Registers a new, empty phone book under the contacts authority. */
    static PhoneBook install() {
        // Robolectric builds the provider, calls onCreate and registers it under the contacts
        // authority, so the app's ContentResolver queries reach it.
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that is dropped with the provider, so each
        // install starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data5 INTEGER)");
        return true;
    }

    /**
     * The i-th number gets TYPES[i]: the first is mobile, the second home, the third work.
     */
    private static final int[] TYPES = { ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME, ContactsContract.CommonDataKinds.Phone.TYPE_WORK };

    /** Adds a contact with its numbers, a mobile, a home and a work one; returns its id. */
    long add(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // The lookup key is made from the name, for example "key-Anna Nowak", so it is unique only
        // while names are unique.
        contact.put("lookup", "key-" + name);
        // Contacts added without numbers, such as "No Number", get 0 here, which keeps them out of
        // the phone-only lists.
        contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        long id = db.insert("contacts", null, contact);
        for (int i = 0; i < numbers.length; i++) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put("data1", numbers[i]);
            phone.put("data2", TYPES[i]);
            db.insert("data", null, phone);
        }
        // Notifies only after all rows are written, so an observer never reloads a half-added
        // contact.
        changed();
        return id;
    }

    private void changed() {
        // The notification goes to the Contacts URI whatever data changed, so observers of that
        // URI reload.
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("phone_lookup")) {
            // Matches data1 exactly, so "601 200 300" is not found by "601200300"; it returns the
            // lookup keys of matching contacts.
            return db.rawQuery("SELECT lookup FROM contacts JOIN data ON contacts._id = contact_id WHERE data1 = ?",
                    new String[] { path.get(1) });
        }
        // A data URI with a further segment, such as data/phones, is limited to phone rows.
        if (path.get(0).equals("data") && path.size() > 1) {
            List<String> phoneArgs = new ArrayList<String>();
            phoneArgs.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            // The mimetype argument goes first because "mimetype = ?" comes before the caller's
            // selection in the WHERE clause.
            phoneArgs.addAll(args != null ? Arrays.asList(args) : new ArrayList<String>());
            return db.query("data", projection, "mimetype = ?" + (selection != null ? " AND " + selection : ""),
                    phoneArgs.toArray(new String[0]), null, null, sort);
        }
        if (path.get(0).equals("data")) {
            // The bare data URI applies the caller's selection to all data rows.
            return db.query("data", projection, selection, args, null, null, sort);
        }
        if (path.size() == 1) {
            // A single segment, the contacts URI, queries the contacts table with the caller's
            // selection and sort.
            return db.query("contacts", projection, selection, args, null, null, sort);
        }
        // contacts/lookup/<key> finds a contact by the key made in add.
        if (path.get(1).equals("lookup")) {
            return db.query("contacts", projection, "lookup = ?", new String[] { path.get(2) }, null, null, null);
        }
        // contacts/<id> returns that contact; any other shape returns null.
        return path.size() == 2 ? db.query("contacts", projection, "_id = ?", new String[] { path.get(1) }, null, null, null) : null;
    }

    /** Deleting the raw contacts of a contact deletes the contact. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only args is used, its single entry taken as the contact id; the URI and the selection
        // text are ignored.
        int count = db.delete("contacts", "_id = ?", args);
        // The contact's numbers go with it, so phone lookups no longer find it.
        db.delete("data", "contact_id = ?", args);
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
