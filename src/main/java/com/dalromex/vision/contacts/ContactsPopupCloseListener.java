/*
 * Click handler that closes the popup contacts activity by calling finish on it, whichever view
 * was clicked.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class ContactsPopupCloseListener implements View.OnClickListener {

    final ContactsActivityPopup activity;
    ContactsPopupCloseListener(final ContactsActivityPopup activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.finish();
    }

}
