package com.dalromex.vision.contacts;

import com.jalvatra.contact.Contact;

import java.util.Map;

/**
 * Mutable holder filled by ContactsRepository.fillCache; the maps are null until loaded.
 */
public final class ContactsCache {
    /** Contact lookup key to contact map. */
    public Map byLookupKey;
    /** Contact id to contact map. */
    public Map byId;
    public Contact[] contacts;
    public boolean loaded;

    protected ContactsCache() {
    }
}
