/*
 * Item click handler that looks up the clicked row in the list's adapter by position. It passes
 * that row to onItemSelected on the object the row's getSection returns.
 */
package com.dalromex.vision.contacts;

import android.view.View;
import android.widget.AdapterView;

final class ContactsListItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsList list;

    ContactsListItemClickListener(final ContactsList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View v, final int position, long id) {
        final ContactRowView view = (ContactRowView) list.adapter.getItem(position);
        view.getSection().onItemSelected(view);
    }

}
