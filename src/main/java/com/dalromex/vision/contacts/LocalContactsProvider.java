/*
 * Loader step that appends one call row view to a shared list for each cached contact with at
 * least one number matching the given mode. Contacts are counted first, then copied into an array
 * of exact size, then turned into rows through the row pool, keeping the cache's order.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.contact.Contact;

import java.util.List;

final class LocalContactsProvider implements ListChangeListener {

    private ContactRowPool factory;
    private ContactItemActionHandler listener;

    public LocalContactsProvider(ContactItemActionHandler listener, ContactRowPool factory) {
        this.factory = factory;
        this.listener = listener;
    }

    @Override
    public final void onListChanged(List list, int mode) {
        final Contact[] contacts = VippieApplication.getContactCache().getAllContacts();
        int count = 0;
        for (Contact contact : contacts) {
            if (matchesFilter(contact, mode)) {
                count++;
            }
        }
        Contact[] withPhoneNumber = new Contact[count];
        int i = 0;
        for (Contact contact : contacts) {
            if (matchesFilter(contact, mode)) {
                withPhoneNumber[i++] = contact;
            }
        }

        for (int idx = 0; idx < withPhoneNumber.length; ++idx) {
            list.add(factory.obtainCallView(withPhoneNumber[idx], listener));
        }
    }

    /**
     * A contact passes when countMatchingNumbers for the mode is above zero, so a contact with two
     * matching numbers still yields one row, not two.
     */
    private static boolean matchesFilter(Contact contact, int contactsModeAsInt) {
        return ContactNumberLabels.countMatchingNumbers(contact, contactsModeAsInt) > 0;
    }

}
