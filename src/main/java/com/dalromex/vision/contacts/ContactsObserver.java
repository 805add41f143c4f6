/*
 * Reacts to changes in the observed contacts content by clearing the repository cache first and
 * notifying listeners second, so any listener that reads contacts triggers a fresh load.
 */
package com.dalromex.vision.contacts;

import android.database.ContentObserver;

import com.jalvatra.util.LogFacade;

final class ContactsObserver extends ContentObserver {
    final ContactsRepository repository;

    public ContactsObserver(ContactsRepository contactsRepository) {
        // With a null Handler, onChange runs on a binder thread rather than being posted to the
        // main thread.
        super(null);
        repository = contactsRepository;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogFacade.info("ContactsContentObserver.onChange()");
        repository.invalidate();
        repository.notifyListeners();
    }
}
