/*
 * Dialog button handler that deletes one contact through the static deleteContact2. If that
 * reports failure, it shows an error toast through the owner's activity.
 */
package com.dalromex.vision.contacts;

import android.content.DialogInterface;

import com.dalromex.vision.R;
import com.jalvatra.contact.Contact;

final class ContactDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ContactItemActionHandler owner;
    final Contact contact;

    ContactDeleteConfirmListener(
            final ContactItemActionHandler owner,
            final Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onClick(final DialogInterface di, final int i) {
        // A failed deletion and an exception inside deleteContact2 both arrive here as false, so
        // both show the same toast.
        if (!ContactItemActionHandler.deleteContact2(contact)) {
            owner.activity.showToast(R.string.contact_delete_error);
        }
    }

}
