package com.dalromex.vision.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contact.Contact;

/**
 * Row events together with avatar lookup and deletion.
 */
public interface ContactActionHandler extends ItemSelectionListener, ContactMenuListener {
    Bitmap getAvatar(Contact contact);

    /**
     * Deletes the given contact
     * 
     * @param contact
     *            contact to remove
     * @return true if contact was deleted, false otherwise
     */
    boolean deleteContact(Contact contact);
}
