/*
 * Click handler that submits the adapter's current filter text again through the list's setFilter,
 * unchanged.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class ContactsListSearchClickListener implements View.OnClickListener {

    final ContactsList list;
    ContactsListSearchClickListener(final ContactsList list) {
        this.list = list;
    }

    @Override
    public final void onClick(final View view) {
        list.setFilter(list.adapter.getFilter());
    }

}
