/*
 * Handles taps, avatars, deletion checks and the long-press menu for contact rows in
 * DialerActivity. Each row view is cast to ContactListAdapter to reach its Contact.
 * onCreateContextMenu builds items whose ids onContextItemSelected later switches on, so the two
 * methods must keep the same id numbering. Avatar images come from the application's contact
 * cache, with the activity's sync listener passed along.
 */
package com.dalromex.vision.dialer;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ContactActionHandler;
import com.dalromex.vision.contacts.ContactListAdapter;
import com.dalromex.vision.contacts.ContactRowView;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.contact.Contact;

final class DialerContactMenuListener implements ContactActionHandler {

    final DialerActivity activity;

    DialerContactMenuListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final ContactRowView selectedItem) {

        // This cast requires every row given to this handler to be a ContactListAdapter, and any
        // other view type throws ClassCastException.
        ContactListAdapter listAdapter = (ContactListAdapter) selectedItem;

        activity.callContact(listAdapter.getContact());

    }

    @Override
    public final Bitmap getAvatar(final Contact contact) {
        return VippieApplication.getContactCache().getContactImage(contact, activity.contactSyncListener);
    }

    @Override
    public final boolean deleteContact(final Contact contact) {

        // Contacts are deletable by default, and only history entries whose type is 0, 1 or 2 are
        // refused. For example, a plain contact or a history entry of type 3 returns true.
        boolean canDelte = true;

        if(contact.getData() instanceof HistoryEntry) {
            switch(((HistoryEntry) contact.getData()).getType()) {
                case 0:
                case 1:
                case 2:
                    canDelte = false;
                    break;
                default:
                    break;
            } // end switch
        } // end if

        return canDelte;

    }

    @Override
    public final void onCreateContextMenu(final ContactRowView selectedItem, final ContextMenu menu) {

        ContactListAdapter listAdapter = (ContactListAdapter) selectedItem;

        Contact contact = listAdapter.getContact();

        menu.setHeaderTitle(VippieApplication.resolveDisplayName(contact, activity.getString(R.string.contact_name_default)));

        // A contact with an id of 0 or below gets only the add item (id 2), while a positive id
        // gets details (1) and edit (3) instead. Call (4), message (5) and rate check (6) are
        // added in every case.
        if(contact.getId() <= 0L) {
            menu.add(0, 2, 0, R.string.menu_add_contact);
        } else {

            menu.add(0, 1, 0, R.string.menu_details);
            menu.add(0, 3, 0, R.string.menu_edit);

        }

        menu.add(0, 4, 0, R.string.menu_call);
        menu.add(0, 5, 0, R.string.menu_send_msg);
        menu.add(0, 6, 0, R.string.menu_checkrate);

    }

    @Override
    public final boolean onContextItemSelected(final ContactRowView selectedView, final int position, final MenuItem item) {

        boolean handled = true;
        ContactListAdapter listAdapter = (ContactListAdapter) selectedView;

        Contact contact = listAdapter.getContact();

        switch(item.getItemId()) {
            case 1:
                handled = true;
                activity.showContactDetails(contact);
                break;

            case 2:
                handled = true;
                // Adding a contact and checking rates pass only the user part of the current
                // entry's URI, not the whole contact.
                activity.addContact(contact.getCurrentEntry().getUri().getUser());
                break;

            case 3:
                handled = true;
                activity.editContact(contact);
                break;

            case 4:
                handled = true;
                activity.callContact(contact);
                break;

            case 5:
                VippieApplication.handleContact(activity, contact, 2);
                handled = true;
                break;

            case 6:
                handled = true;
                activity.openCheckrate(contact.getCurrentEntry().getUri().getUser());
                break;

            default:
                // Ids outside 1 to 6 are delegated to the activity, whose return value decides
                // whether the event counts as handled.
                handled = activity.handleOtherContextItem(position, item);
                break;
        }

        return handled;
    }

}
