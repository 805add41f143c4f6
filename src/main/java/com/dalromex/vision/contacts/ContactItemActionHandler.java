/*
 * Handles taps, context menus and avatar lookups for local contact rows on behalf of
 * ContactsActivity. A tap is routed by the activity's mode to number picking, transfer picking or
 * the default contact action. The context menu offers edit and delete, and onContextItemSelected
 * dispatches the chosen id, handing unknown ids back to the activity. Deletion goes through a
 * confirmation listener that calls the static deleteContact2.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.contact.Contact;
import com.jalvatra.util.LogFacade;

final class ContactItemActionHandler implements ContactMenuListener, ContactActionHandler {

    final ContactsActivity activity;

    ContactItemActionHandler(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Bitmap getAvatar(final Contact contact) {
        // Passes the activity's avatarCallback, so an image that loads later is reported back to
        // the activity.
        return VippieApplication.getContactCache().getContactImage(contact, activity.avatarCallback);
    }

    @Override
    public final boolean deleteContact(final Contact contact) {
        return true;
    }

    /**
     * Wraps deletion in the contact cache. Any exception is logged as a warning and returned as
     * false, so callers only see success or failure.
     */
    static boolean deleteContact2(final Contact contact) {
        try {
            return VippieApplication.getContactCache().deleteContact(contact);
        } catch (Exception e) {
            LogFacade.warn(e);
        }
        return false;
    }

    @Override
    public final void onItemSelected(final ContactRowView view) {
        // Rows reaching this handler must be ContactListAdapter instances, or the cast throws
        // ClassCastException.
        final ContactListAdapter adapter = (ContactListAdapter) view;
        final Contact contact = adapter.getContact();
        if (contact == null) {
            LogFacade.warn("ContactsActivity ignoring default action - contact null");
            return;
        }
        switch (activity.mode) {
            case PICK_PHONE_NUMBER:
                LogFacade.verbose(String.format("Picked contact: %s", contact.getName()));
                // Counts the contact's numbers that pass the activity's numberFilter. With two or
                // more, the user chooses one; with zero or one, the first URI of that type is
                // picked directly.
                final int count = ContactNumberLabels.countMatchingNumbers(contact, activity.numberFilter);
                if (count > 1) {
                    activity.showNumberPicker(activity, contact);
                } else {
                    activity.pickContact(ContactNumberLabels.firstUriOfType(contact, activity.numberFilter));
                }
                break;
            case PICK_PHONE_NUMBER_FOR_TRANSFER:
                activity.pickForTransfer(contact);
                break;
            default:
                activity.doDefaultContactAction(contact);
                break;
        }
    }

    @Override
    public final void onCreateContextMenu(final ContactRowView view, final ContextMenu menu) {
        final ContactListAdapter adapter = (ContactListAdapter) view;
        final Contact contact = adapter.getContact();
        // Ids 2 and 3 added here match the edit and delete cases in onContextItemSelected.
        menu.setHeaderTitle(VippieApplication.resolveDisplayName(contact, null));
        VippieApplication.getSipManager();
        menu.add(0, 2, 0, R.string.menu_edit);
        menu.add(0, 3, 0, R.string.menu_delete);
    }

    @Override
    public final boolean onContextItemSelected(final ContactRowView view, final int position, final MenuItem item) {
        boolean handled = false;
        final ContactListAdapter adapter = (ContactListAdapter) view;
        final Contact contact = adapter.getContact();
        // Ids 1, 4 and 5 are never added by onCreateContextMenu in this class but are still
        // handled, and ids 2 and 4 both open the contact.
        switch (item.getItemId()) {
            case 1:
                activity.doDefaultContactAction(contact);
                handled = true;
                break;
            case 2:
                activity.showContact(contact);
                handled = true;
                break;
            case 3:
                // Deletion is deferred to ContactDeleteConfirmListener, which is handed to the
                // activity together with the contact's name.
                activity.confirmDeletion(contact.getName(), new ContactDeleteConfirmListener(this, contact));
                handled = true;
                break;
            case 4: {
                activity.showContact(contact);
                handled = true;
                break;
            }
            case 5:
                activity.sendMessage(contact);
                handled = true;
                break;
            default:
                handled = activity.defaultActionHandler(position, item);
        }
        return handled;
    }
}
