/*
 * Singleton contact source that lazily caches phone-book contacts and merges in SIP addresses from
 * a local SQLite "contacts" table keyed by lookup key. A subclass chosen by SDK version supplies
 * the provider queries and fills the cache. A content observer registered in the constructor
 * invalidates the cache and notifies listeners; the next getAllContacts reloads it. Lookups by id
 * or name use the cache when it is loaded and otherwise query the provider, then attach the SIP
 * URI from the local table.
 */
package com.dalromex.vision.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.BitmapCallback;
import com.dalromex.vision.util.DeviceInfo;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactListener;
import com.jalvatra.contact.ContactProvider;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ContactsRepository implements ContactProvider {
    /**
     * Column order matters: fillContact reads the SIP login at index 1 and the SIP number at index
     * 2.
     */
    private static final String[] PROJECTION = new String[] {
            "key", "sip_login", "sip_number" };
    private static ContactsRepository instance;
    private ContactsCache cache = new ContactsCache();
    /**
     * Iteration works on a snapshot, so listeners may add or remove themselves during
     * notifyListeners without a ConcurrentModificationException.
     */
    private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    protected ContentResolver resolver;
    private ContactsObserver observer;
    private SQLiteDatabase database;

    /**
     * Calls the subclass's getContentUri before the subclass's own fields are initialised, so that
     * method must not depend on them. invalidate leaves the cache unloaded until the first read.
     */
    protected ContactsRepository() {
        if (instance == null) {
            resolver = VippieApplication.getAppContentResolver();
            observer = new ContactsObserver(this);
            resolver.registerContentObserver(getContentUri(), true, observer);
            database = DatabaseHelper.getDatabase();
            invalidate();
        }
    }

    public static ContactsRepository getInstance() {
        synchronized (ContactsRepository.class) {
            if (instance == null) {
                // SDK version 5 or higher selects the provider-based repository; lower versions
                // get the legacy one.
                if (DeviceInfo.getSdkVersion() >= 5) {
                    instance = new ContactsProviderRepository();
                } else {
                    instance = new ContactsLegacyRepository();
                }
            }
        }

        return instance;
    }

    protected abstract Uri getContentUri();

    public abstract long getLatestContactId();

    @Override
    public final void addListener(ContactListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(ContactListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final Intent getContactIntent(Contact contact) {
        Uri uri = ContentUris.withAppendedId(getContentUri(), contact.getId());
        return new Intent(Intent.ACTION_EDIT, uri);
    }

    @Override
    public final Intent getAddIntent() {
        return new Intent(Intent.ACTION_INSERT, getContentUri());
    }

    @Override
    public final Intent getPickIntent() {
        return new Intent(Intent.ACTION_PICK, getContentUri());
    }

    /**
     * When getLatestContactId returns -1, findContactById receives a negative id and returns null.
     */
    @Override
    public final Contact getDefaultContact() {
        return findContactById(getLatestContactId(), true);
    }

    /**
     * Synchronized together with invalidate, so a reload and a clear never interleave. The
     * subclass fills names and entries first; then every row of the local table is matched to a
     * cached contact so its SIP URI can be set.
     */
    private synchronized void ensureCacheLoaded() {
        if (cache.loaded) {
            return;
        }

        LogFacade.info("ContactsRepository: Caching contacts...");
        long time = System.currentTimeMillis();

        fillCache(cache);

        ContactsCache cache = this.cache;
        Cursor cursor = database.query(true, "contacts", PROJECTION, null, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            String key = cursor.getString(0);

            // handle contact id for lookup key if no data is returned
            long id = -1;
            if (cache.byLookupKey != null) {
                Contact contact = (Contact) cache.byLookupKey.get(key);
                if (contact != null) {
                    id = contact.getId();
                }
            }

            // A key missing from the cache is resolved through the provider. If that also gives
            // -1, byId.get returns null, and fillContact deletes the local row. For example, a
            // table row whose key matches no phone contact is removed during the load.
            if (id < 0) {
                id = getContactIdByLookup(key);
            }

            fillContact(cursor, key, id, (Contact) cache.byId.get(id));
        }
        cursor.close();

        this.cache.loaded = true;
        time = System.currentTimeMillis() - time;
        LogFacade.info("ContactsRepository: Caching contacts took: " + time + "ms");
    }

    /**
     * contacts becomes an empty array rather than null, so code reading cache.contacts between
     * invalidation and reload sees no contacts.
     */
    public final synchronized void invalidate() {
        cache.loaded = false;
        cache.byId = null;
        cache.byLookupKey = null;
        cache.contacts = new Contact[0];
    }

    protected abstract void fillCache(ContactsCache cache);

    @Override
    public final Contact[] getAllContacts() {
        ensureCacheLoaded();
        // Returns the cache's own array, not a copy, so callers share it until the next
        // invalidation replaces it.
        return cache.contacts;
    }

    @Override
    public final Contact findContactById(long contactId, boolean loadAdditionalData) {
        Contact ret = null;
        synchronized (this) {
            // The cache answers only when loadAdditionalData is true and the cache is loaded;
            // otherwise the provider is queried. For example, findContactById(42, false) always
            // runs getLookupKey(42) and loadContact.
            if (loadAdditionalData && cache.loaded) {
                ret = (Contact) cache.byId.get(contactId);
            }
        }

        // A negative id, or an id with no lookup key, returns null.
        if (ret == null && contactId >= 0) {
            String key = getLookupKey(contactId);
            if (key != null) {
                ret = loadContact(contactId, null);

                // search
                Cursor cursor = database.query(true, "contacts", PROJECTION,
                        "key LIKE ?", new String[] { key }, null, null,
                        null, null);

                // The key is used as a LIKE pattern, and only the first matching row sets the SIP
                // URI.
                if (cursor.moveToFirst()) {
                    if (contactId < 0) {
                        contactId = getContactIdByLookup(key);
                    }
                    fillContact(cursor, key, contactId, ret);
                }

                cursor.close();
            }
        }

        return ret;
    }

    protected abstract long getContactIdByLookup(String key);

    protected abstract String getLookupKey(long contactId);

    protected abstract Contact loadContact(long contactId, Contact contact);

    /**
     * Never returns null: if nothing resolves, a new LocalContact is returned carrying sip as a
     * single entry, or no entry when sip is empty.
     */
    @Override
    public final Contact findContactByName(String sip, boolean loadDetailData) {
        LocalContact contact = null;
        // The fallback entry keeps type 1 only when the local table had no match and the phone
        // lookup completed without throwing. A local match, or a thrown lookup, sets type -1.
        int type = 1;
        // Matches either SIP column, and also numbers stored with a leading '+'. For example, sip
        // "4812345" finds a row whose sip_number is "+4812345".
        Cursor cursor = database.query(true, "contacts",
                new String[] { "key" },
                "sip_login LIKE ? OR sip_number LIKE ? OR sip_number LIKE ?", new String[] { sip, sip, "+" + sip
                }, null, null, null, null);

        String key = null;
        if (cursor.moveToFirst()) {
            key = cursor.getString(0);
        }

        cursor.close();

        if (key == null) {
            // there was no match in sip contacts, so perform a lookup into telephony book
            try {
                key = lookupKeyByPhone(sip);
            } catch (Exception e) {
                LogFacade.error(e);
                type = -1;
            }
        } else {
            type = -1;
        }

        if (key != null) {
            // Goes through the current id for the key, so the returned contact also carries the
            // SIP URI from the local table.
            contact = (LocalContact) findContactById(getContactIdByLookup(key), loadDetailData);
        }

        if (contact == null) {
            contact = new LocalContact();
            if (!StringUtils2.isEmpty(sip)) {
                LocalContact.addEntry(contact, sip, type);
            }
        }

        return contact;
    }

    /**
     * Resolves contact lookup key from phone number
     * 
     * @param number
     *            phone number
     * @return lookup key for phone
     */
    protected abstract String lookupKeyByPhone(String number);

    /**
     * A non-negative id with a contact sets its SIP URI. A negative id deletes the table rows
     * matching the key. A non-negative id with a null contact does nothing.
     */
    private Contact fillContact(Cursor cursor, String key, long contactId, Contact contact) {
        if (contactId >= 0) {
            if (contact != null) {
                String sipLogin = cursor.getString(1);
                String sipNumber = cursor.getString(2);
                // Prefers sip_number and falls back to sip_login when the number is null or empty.
                contact.setSipUri(SipUri.parse(sipNumber == null || sipNumber.length() == 0 ? sipLogin : sipNumber));
            }
        } else {
            // contact is not present in phone database, remove it from cache database too
            database.delete("contacts", "key LIKE ?",
                    new String[] { key });
        }

        return contact;
    }

    @Override
    public abstract Bitmap getContactImage(Contact contact, BitmapCallback callback);

    /**
     * Called by the observer after invalidate, so each listener's onContactsChanged runs on the
     * observer's thread.
     */
    protected void notifyListeners() {
        for (Object listener1 : listeners) {
            ContactListener listener = (ContactListener) listener1;
            listener.onContactsChanged();
        }
    }
}
