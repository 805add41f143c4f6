/*
 * Loads a contact's photo from the Android contacts provider using the contact's id and decodes
 * the stream into a Bitmap. Results are marked cacheable. A contact with no photo yields a null
 * stream, so the result is null.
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

import java.io.IOException;
import java.io.InputStream;

final class ContactPhotoImageLoader implements BitmapLoader {
    @Override
    public final Bitmap loadImage(Object object) {
        // Callers must pass a Contact; any other object throws ClassCastException here.
        Contact contact = (Contact) object;

        /* loads a single contacts photo */
        long contactId = contact.getId();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                VippieApplication.getAppContentResolver(), uri);
        try {
            // decodeStream returns null for data it cannot decode, so a null result means either
            // no photo or unreadable photo data.
            return input != null ? BitmapFactory.decodeStream(input) : null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignored, the photo has already been decoded
                }
            }
        }
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
