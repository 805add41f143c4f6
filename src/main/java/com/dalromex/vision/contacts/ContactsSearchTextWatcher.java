/*
 * Text watcher that turns each edit of the search field into a filter on the contacts list,
 * storing the text on the activity first.
 */
package com.dalromex.vision.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactsSearchTextWatcher implements TextWatcher {

    final ContactsActivity activity;
    ContactsSearchTextWatcher(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // Empty text is stored as null rather than as an empty string, and that null is what the
        // list's setFilter receives.
        if (text.length() == 0) {
            activity.searchText = null;
        } else {
            activity.searchText = text.toString();
        }
        activity.contactsList.setFilter(activity.searchText);
    }

}
