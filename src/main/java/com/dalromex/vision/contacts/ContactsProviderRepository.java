/*
 * Implements the repository's provider queries against the Android contacts provider. fillCache
 * builds the whole in-memory cache in three passes: contacts sorted by display name, then phone
 * rows, then IM rows of one protocol. The later passes attach entries to contacts found in the
 * cache's byId map. Single-contact queries (getLookupKey, getContactIdByLookup, loadContact) serve
 * lookups the cache does not answer. Avatars come from two loader chains, one for whole contacts
 * and one for phone entries. notifyListeners clears the contact chain's cache before the base
 * class notifies.
 */
package com.dalromex.vision.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.BitmapCallback;
import com.dalromex.vision.util.BitmapLoader;
import com.dalromex.vision.util.ChainedBitmapLoader;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.util.LogFacade;

import java.util.HashMap;

public final class ContactsProviderRepository extends ContactsRepository {
    private final ChainedBitmapLoader avatarLoader;
    private final ChainedBitmapLoader phoneAvatarLoader;

    /**
     * Package-private, so only code in this package can construct it;
     * ContactsRepository.getInstance does so. The base constructor runs first and already calls
     * getContentUri, before either loader field is set.
     */
    ContactsProviderRepository() {
        LogFacade.debug("NewContactsRepository instance");
        // Each chain gets its own array, with the SIP avatar loader listed ahead of the provider
        // photo loader. The phone-entry chain follows the same pattern below, which is why the
        // array is reallocated instead of reused.
        BitmapLoader loaders[] = new BitmapLoader[2];
        loaders[0] = new com.dalromex.vision.contacts.SipAvatarImageLoader();
        loaders[1] = new com.dalromex.vision.contacts.ContactPhotoImageLoader();
        avatarLoader = new ChainedBitmapLoader(loaders);

        loaders = new BitmapLoader[2];
        loaders[0] = new com.dalromex.vision.contacts.PhoneAvatarImageLoader();
        loaders[1] = new com.dalromex.vision.contacts.PhoneContactPhotoLoader();
        phoneAvatarLoader = new ChainedBitmapLoader(loaders);
    }

    @Override
    public final Uri getContentUri() {
        return ContactsContract.Contacts.CONTENT_URI;
    }

    @Override
    protected final long getContactIdByLookup(String key) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);
        // Resolves a lookup key to the current aggregate contact id. The -1 default reaches
        // callers unchanged when no row matches; ensureCacheLoaded treats a negative id as a
        // contact that no longer exists.
        Cursor cursor = resolver.query(uri, new String[] { ContactsContract.Contacts._ID }, null,
                null, null);
        long contactId = -1;

        if (cursor.moveToFirst()) {
            contactId = cursor.getLong(0);
        }

        cursor.close();

        return contactId;
    }

    @Override
    protected final String getLookupKey(long id) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        // When the id has no row, the key stays null, and findContactById stops without loading
        // anything.
        Cursor cursor = resolver.query(uri, new String[] { ContactsContract.Contacts.LOOKUP_KEY },
                null, null, null);

        String key = null;
        if (cursor.moveToFirst()) {
            key = cursor.getString(0);
        }

        cursor.close();

        return key;
    }

    /**
     * Builds a fresh LocalContact with the display name and every phone number, sorted by type. If
     * the id has no row, it returns the passed contact unchanged; findContactById passes null, so
     * that case yields null. Unlike fillCache, this method keeps several numbers of the same type.
     */
    @Override
    protected final Contact loadContact(long id, Contact contact) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        Cursor cursor2 = resolver.query(uri, new String[] {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
        }, null, null, null);
        if (cursor2.moveToFirst()) {
            LocalContact loaded = new LocalContact();
            loaded.setId(id);
            loaded.setName(cursor2.getString(0));
            // HAS_PHONE_NUMBER is an integer flag; the phone query only runs when it is nonzero.
            boolean hasNumber = cursor2.getInt(1) != 0;
            if (hasNumber) {
                Cursor cursor3 = VippieApplication.getAppContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE
                        },
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
                        ContactsContract.CommonDataKinds.Phone.TYPE);
                while (cursor3.moveToNext()) {
                    LocalContact.addEntry(loaded, cursor3.getString(0), mapPhoneType(cursor3.getInt(1)));
                }
                cursor3.close();
            }
            contact = loaded;
        }
        cursor2.close();

        return contact;
    }

    /**
     * Returns null for a null contact or for id -1 without calling the avatar chain.
     */
    @Override
    public final Bitmap getContactImage(Contact contact, BitmapCallback callback) {
        return contact == null || contact.getId() == -1 ? null : avatarLoader.loadBitmap(contact, callback);
    }

    @Override
    public final Bitmap getEntryImage(ContactEntry contactEntry, BitmapCallback callback) {
        return contactEntry == null ? null : phoneAvatarLoader.loadBitmap(contactEntry, callback);
    }

    /**
     * Uri.encode keeps characters such as '+' or spaces inside a single path segment. Only the
     * first matching row's lookup key is returned, and a null cursor gives null.
     */
    @Override
    public final String lookupKeyByPhone(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Cursor cursor = resolver.query(uri,
                new String[] { ContactsContract.PhoneLookup.LOOKUP_KEY }, null, null, null);
        String key = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            cursor.close();
        }

        return key;
    }

    /**
     * Maps provider phone types to entry types. For example, TYPE_MOBILE gives 3, while any type
     * other than home, mobile or work (for instance TYPE_OTHER) gives -1.
     */
    private static int mapPhoneType(int type) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return 2;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return 3;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Must leave byId, byLookupKey and contacts non-null, because ensureCacheLoaded reads byId for
     * every row of the local table right after this returns.
     */
    @Override
    protected final void fillCache(ContactsCache cache) {
        Contact temp = null;

        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY
        }, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // Doubling the row count gives each map enough initial capacity to hold one entry per
        // contact without rehashing at the default load factor. For example, 50 contacts request
        // 100 slots, the table becomes 128 with a threshold of 96, and 50 entries fit.
        int size = cursor.getCount() * 2;

        cache.byId = new HashMap(size);
        cache.byLookupKey = new HashMap(size);
        // The array length equals the row count, and index follows the cursor, so the array stays
        // in display-name order.
        cache.contacts = new Contact[cursor.getCount()];

        int index = 0;
        while (cursor.moveToNext()) {
            LocalContact t = new LocalContact();
            t.setId(cursor.getLong(0));
            t.setName(cursor.getString(1));
            String key = cursor.getString(2);

            cache.contacts[index] = t;
            // If two rows share a lookup key, the later one replaces the earlier one in this map,
            // but both stay in the array.
            cache.byLookupKey.put(key, t);
            // The long id is boxed to Long, so any lookup in byId must also pass a long; an int
            // key would box to Integer and never match.
            cache.byId.put(t.getId(), t);
            index++;
        }
        cursor.close();

        cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        }, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + ", "
                + ContactsContract.CommonDataKinds.Phone.TYPE);

        // Rows arrive sorted by contact id and then type, so lastType drops repeated numbers of
        // the same type for one contact. For example, rows (12, A, MOBILE), (12, B, MOBILE), (12,
        // C, WORK) add A as 3 and C as 4, and skip B.
        int lastType = -1;
        while (cursor.moveToNext()) {
            long contactId = cursor.getLong(0);
            // The map is consulted only when the contact id changes, and lastType resets for each
            // new contact. Rows whose contact is not in byId leave temp null and are skipped.
            if (temp == null || temp.getId() != contactId) {
                temp = (Contact) cache.byId.get(contactId);
                lastType = -1;
            }

            if (temp != null) {
                int type = cursor.getInt(2);
                if (lastType != type) {
                    String number = cursor.getString(1);
                    int entryType = mapPhoneType(type);
                    LocalContact.addEntry((LocalContact) temp, number, entryType);
                    lastType = type;
                }
            }
        }
        cursor.close();

        // Runs after the phone pass, so IM entries are appended after each contact's phone
        // entries.
        fillImHandles(cache);
    }

    /**
     * Any exception from the IM query is logged and swallowed, leaving the names and phone entries
     * already filled in place. The cursor is closed in finally either way.
     */
    private void fillImHandles(ContactsCache cache) {
        Cursor cursor = null;

        try {
            // Binds the IM mimetype and protocol value 7 to the two placeholders, so only IM rows
            // of that protocol come back.
            String args[] = new String[] {
                    ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE,
                    String.valueOf(7)
            };
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
                    ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Im.DATA,
                    ContactsContract.CommonDataKinds.Im.PROTOCOL
            }, ContactsContract.Data.MIMETYPE + " = ? AND "
                    + ContactsContract.CommonDataKinds.Im.PROTOCOL + " = ?", args,
                    ContactsContract.Data.CONTACT_ID + ", "
                            + ContactsContract.CommonDataKinds.Im.PROTOCOL);

            Contact temp = null;
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                if (temp == null || temp.getId() != contactId) {
                    temp = (Contact) cache.byId.get(contactId);
                }

                if (temp != null) {
                    String data = cursor.getString(1);
                    int type = cursor.getInt(2);

                    // Protocol 7 maps to entry type 5 and anything else to -1. Given the query's
                    // filter, returned rows carry protocol 7.
                    int entryType = -1;
                    switch (type) {
                        case 7:
                            entryType = 5;
                            break;
                    }

                    LocalContact.addEntry((LocalContact) temp, data, entryType);
                }
            }
        } catch (Exception e) {
            LogFacade.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final long getLatestContactId() {
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                ContactsContract.Contacts._ID
        }, null, null, null);
        // Assumes the unsorted provider query returns the newest contact last; an empty result
        // gives -1.
        long contactId = cursor.moveToLast() ? cursor.getLong(0) : -1;
        cursor.close();
        return contactId;
    }

    @Override
    public final boolean deleteContact(Contact contact) {
        // Deletes every raw contact joined into this aggregate. For example, an aggregate made of
        // two raw contacts gives numDeleted 2, and the method returns true.
        int numDeleted = resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] {
                    String.valueOf(contact.getId())
                });

        LogFacade.verbose(String.format("Contact %s(%d) removed: %b", contact.getName(),
                contact.getId(), (numDeleted > 0)));

        return numDeleted > 0;
    }

    @Override
    public final String getInsertExtraName(String name) {
        // Calls equals on the constants, so a null name falls through to IllegalArgumentException
        // rather than a NullPointerException.
        if ("intent_insert_name".equals(name)) {
            return "name";
        } else if ("intent_insert_phone".equals(name)) {
            return "phone";
        } else if ("intent_insert_im_protocol".equals(name)) {
            return "im_protocol";
        } else if ("intent_insert_im_handle".equals(name)) {
            return "im_handle";
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected final void notifyListeners() {
        // The contact avatar chain's cache is cleared before listeners run; the phone-entry
        // chain's cache is left as it is.
        avatarLoader.clearCache();
        super.notifyListeners();
    }
}
