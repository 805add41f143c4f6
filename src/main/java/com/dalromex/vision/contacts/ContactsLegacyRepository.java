/*
 * Reads contacts, their phone numbers and photos from the pre-level-5 people provider through the
 * inherited resolver, and adds, looks up and deletes people there. Because a person's row id
 * doubles as its lookup key, converting between key and id is just number parsing plus a check
 * that the row exists. fillCache reads every person once and then every phone row once, attaching
 * the numbers through the byId map it has just built. loadContact instead queries one person and
 * that person's phones.
 */
package com.dalromex.vision.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;

import com.dalromex.vision.util.BitmapCallback;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Implementation backed by the people provider of SDK levels below 5, where a person's id is also
 * its lookup key.
 */
@SuppressWarnings("deprecation")
public final class ContactsLegacyRepository extends ContactsRepository {

    ContactsLegacyRepository() {
    }

    @Override
    public final Uri getContentUri() {
        return Contacts.People.CONTENT_URI;
    }

    @Override
    protected final long getContactIdByLookup(String key) {
        try {
            // A key that is not a decimal number, such as "abc", cannot name a person and gives
            // -1.
            long id = Long.parseLong(key);
            // Reuses the existing-row check: for key "42", the result is 42 only if person 42 is
            // still in the provider, and -1 otherwise.
            return getLookupKey(id) != null ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected final String getLookupKey(long id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id),
                new String[] { Contacts.People._ID }, null, null, null);
        String key = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The key is just the id as text, so id 42 becomes "42"; it is null when no row
                // matches.
                key = String.valueOf(id);
            }
            cursor.close();
        }
        return key;
    }

    @Override
    protected final Contact loadContact(long id, Contact contact) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id),
                new String[] { Contacts.People.NAME }, null, null, null);
        // When the person is not found, the contact passed in is returned unchanged.
        if (cursor.moveToFirst()) {
            LocalContact loaded = new LocalContact();
            loaded.setId(id);
            loaded.setName(cursor.getString(0));
            // The phone rows are sorted by type, so entries are added grouped by type.
            Cursor phones = resolver.query(Contacts.Phones.CONTENT_URI,
                    new String[] { Contacts.Phones.NUMBER, Contacts.Phones.TYPE },
                    Contacts.Phones.PERSON_ID + " = ?", new String[] { String.valueOf(id) },
                    Contacts.Phones.TYPE);
            while (phones.moveToNext()) {
                LocalContact.addEntry(loaded, phones.getString(0), mapPhoneType(phones.getInt(1)));
            }
            phones.close();
            contact = loaded;
        }
        cursor.close();
        return contact;
    }

    /**
     * Maps the people provider's phone types to entry types: home is 2, mobile 3, work 4; every
     * other type becomes -1.
     */
    private static int mapPhoneType(int type) {
        switch (type) {
            case Contacts.Phones.TYPE_HOME:
                return 2;
            case Contacts.Phones.TYPE_MOBILE:
                return 3;
            case Contacts.Phones.TYPE_WORK:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    protected final void fillCache(ContactsCache cache) {
        Cursor cursor = resolver.query(Contacts.People.CONTENT_URI, new String[] {
                Contacts.People._ID, Contacts.People.NAME }, null, null, Contacts.People.NAME + " ASC");
        // Sized from the people row count, and the array below holds people in ascending name
        // order.
        cache.byId = new HashMap(cursor.getCount() * 2);
        cache.byLookupKey = new HashMap(cursor.getCount() * 2);
        cache.contacts = new Contact[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            LocalContact contact = new LocalContact();
            contact.setId(cursor.getLong(0));
            contact.setName(cursor.getString(1));
            cache.contacts[index++] = contact;
            cache.byId.put(contact.getId(), contact);
            // Stored under the same text form of the id that getLookupKey returns, so both lookup
            // paths agree.
            cache.byLookupKey.put(String.valueOf(contact.getId()), contact);
        }
        cursor.close();

        // One query for every phone row, ordered by person and then by type, instead of one query
        // per person.
        cursor = resolver.query(Contacts.Phones.CONTENT_URI, new String[] {
                Contacts.Phones.PERSON_ID, Contacts.Phones.NUMBER, Contacts.Phones.TYPE }, null,
                null, Contacts.Phones.PERSON_ID + ", " + Contacts.Phones.TYPE);
        while (cursor.moveToNext()) {
            LocalContact contact = (LocalContact) cache.byId.get(cursor.getLong(0));
            // A phone row whose person id was not among the people read above is skipped.
            if (contact != null) {
                LocalContact.addEntry(contact, cursor.getString(1), mapPhoneType(cursor.getInt(2)));
            }
        }
        cursor.close();
    }

    @Override
    public final Bitmap getContactImage(Contact contact, BitmapCallback callback) {
        // A null contact or a negative id returns null without querying.
        if (contact == null || contact.getId() < 0) {
            return null;
        }
        InputStream input = Contacts.People.openContactPhotoInputStream(resolver,
                ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contact.getId()));
        // The photo is decoded on the calling thread and returned directly; with no photo stream
        // the result is null.
        return input != null ? BitmapFactory.decodeStream(input) : null;
    }

    @Override
    public final Bitmap getEntryImage(ContactEntry entry, BitmapCallback callback) {
        return entry == null ? null : getContactImage(findContactByName(entry.getUri().getUser(), true), callback);
    }

    @Override
    public final String lookupKeyByPhone(String number) {
        // The number is URL-encoded into the filter URL, and the first match's person id is
        // returned as text, which here is also its lookup key.
        Cursor cursor = resolver.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                Uri.encode(number)), new String[] { Contacts.Phones.PERSON_ID }, null, null, null);
        String key = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            cursor.close();
        }
        return key;
    }

    @Override
    public final long getLatestContactId() {
        Cursor cursor = resolver.query(Contacts.People.CONTENT_URI, new String[] {
                Contacts.People._ID }, null, null, Contacts.People._ID);
        // Ids are sorted ascending, so the last row holds the highest id; an empty table gives -1.
        long id = cursor.moveToLast() ? cursor.getLong(0) : -1;
        cursor.close();
        return id;
    }

    @Override
    public final boolean deleteContact(Contact contact) {
        // Reports success only when at least one row was deleted.
        return resolver.delete(ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
                contact.getId()), null, null) > 0;
    }

    @Override
    public final String getInsertExtraName(String name) {
        // Maps the app's four generic extra names to the provider's insert-intent keys; any other
        // name throws.
        if ("intent_insert_name".equals(name)) {
            return Contacts.Intents.Insert.NAME;
        } else if ("intent_insert_phone".equals(name)) {
            return Contacts.Intents.Insert.PHONE;
        } else if ("intent_insert_im_protocol".equals(name)) {
            return Contacts.Intents.Insert.IM_PROTOCOL;
        } else if ("intent_insert_im_handle".equals(name)) {
            return Contacts.Intents.Insert.IM_HANDLE;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
