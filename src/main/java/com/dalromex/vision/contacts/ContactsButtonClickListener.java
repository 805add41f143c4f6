/*
 * Click handler that forwards any click, whatever the view, to the activity's
 * onContactsButtonClick.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class ContactsButtonClickListener implements View.OnClickListener {

    final ContactsActivity activity;
    ContactsButtonClickListener(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.onContactsButtonClick();
    }

}
