/*
 * Handles taps and context menus for XMPP contact rows in ContactsActivity. A tap hides the
 * keyboard, then either picks the contact's URI while the activity is picking a phone number, or
 * runs the default XMPP action. The context menu adds send-message in normal mode, plus edit and
 * delete. onContextItemSelected dispatches the chosen id and returns unknown ids to the activity's
 * defaultActionHandler.
 */
package com.dalromex.vision.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.dalromex.vision.R;
import com.dalromex.vision.service.xmpp.XmppContact;

final class XmppContactItemActionHandler implements ItemSelectionListener, ContactMenuListener, ContactEventListener {

    final ContactsActivity activity;

    XmppContactItemActionHandler(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final ContactRowView view) {
        // Only XmppContactRow views may reach this handler, or the cast throws.
        final XmppContactRow row = (XmppContactRow) view;
        activity.hideKeyboard();
        final XmppContact contact = row.getContact();
        // PICK_PHONE_NUMBER_FOR_TRANSFER falls to the default branch here, unlike the handling for
        // local contacts.
        switch (activity.mode) {
            case PICK_PHONE_NUMBER:
                activity.pickContact(contact.getUri());
                break;
            default:
                activity.doDefaultXmppContactAction(contact.getUri());
                break;
        }
    }

    @Override
    public final void onCreateContextMenu(final ContactRowView view, final ContextMenu menu) {
        final XmppContactRow row = (XmppContactRow) view;
        menu.setHeaderTitle(row.getContact().getName());
        if (activity.mode == ContactsMode.NORMAL) {
            menu.add(0, 5, 0, R.string.menu_send_msg);
        }
        menu.add(0, 2, 0, R.string.menu_edit);
        menu.add(0, 3, 0, R.string.menu_delete);
    }

    @Override
    public final boolean onContextItemSelected(final ContactRowView view, final int position, final MenuItem item) {
        boolean handled = false;
        final XmppContactRow row = (XmppContactRow) view;
        final XmppContact contact = row.getContact();
        switch (item.getItemId()) {
            case 2:
                activity.showContact(contact);
                handled = true;
                break;
            case 3:
                // The confirmation shows the URI's display string, not the name used as the menu
                // header.
                activity.confirmDeletion(contact.getUri().toDisplayString(), new XmppContactDeleteListener(this,
                        contact));
                handled = true;
                break;
            case 5:
                activity.doDefaultXmppContactAction(contact.getUri());
                handled = true;
                break;
            // Id 6 is never added by onCreateContextMenu here, but it is handled the same way as
            // edit.
            case 6:
                activity.showContact(contact);
                handled = true;
                break;
            default:
                handled = activity.defaultActionHandler(position, item);
        }
        return handled;
    }

}
