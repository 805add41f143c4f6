/*
 * Finds a provider photo for a phone entry. The user part of the entry's URI is resolved to a
 * contact through the application's contact cache, and that contact's id selects the photo to
 * decode. A missing contact or a missing photo gives null; results are marked cacheable.
 */
package com.dalromex.vision.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.BitmapLoader;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;

import java.io.InputStream;

final class PhoneContactPhotoLoader implements BitmapLoader {
    @Override
    public final Bitmap loadImage(Object object) {
        ContactEntry contactEntry = (ContactEntry) object;
        String user = contactEntry.getUri().getUser();
        Contact contact = VippieApplication.getContactCache().findContactByName(user, true);
        if (contact == null) {
            return null;
        }

        /* loads a single contacts photo */
        long contactId = contact.getId();
        // The photo is read for the resolved contact's id; openContactPhotoInputStream returns
        // null when that contact has no photo.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                VippieApplication.getAppContentResolver(), uri);
        return input != null ? BitmapFactory.decodeStream(input) : null;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
