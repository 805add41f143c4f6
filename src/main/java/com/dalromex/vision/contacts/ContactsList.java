package com.dalromex.vision.contacts;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts screen's list: the loaded rows, the search text and the filter that keeps only
 * the contacts who use the app.
 */
public final class ContactsList {

    final ContactsAdapter adapter;
    private final ListView listView;
    private ContactRowView[] rows;
    private boolean appUsersOnly;

    ContactsList(ListView listView) {
        this.listView = listView;
        adapter = new ContactsAdapter(listView.getContext());
        // Row types must be known before the list asks the adapter for its view type count.
        adapter.registerItemType(ContactListAdapter.class);
        adapter.registerItemType(XmppContactRow.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactsListItemClickListener(this));
    }

    final ListView getListView() {
        return listView;
    }

    final ContactRowView getRow(int position) {
        return (ContactRowView) adapter.getItem(position);
    }

    /**
     * Lets go of the rows shown, before they go back to the row pool and are reused.
     */
    final void detachViews() {
        adapter.setItems(null);
    }

    final void setRows(ContactRowView[] rows) {
        this.rows = rows;
        showRows();
    }

    /**
     * Keeps the rows that hold the text; null or "" keeps them all.
     */
    final void setFilter(String text) {
        adapter.setFilter(text);
    }

    final void setAppUsersOnly(boolean appUsersOnly) {
        this.appUsersOnly = appUsersOnly;
        showRows();
    }

    /** Redraws the rows, asking each again whether its contact uses the app. */
    final void refresh() {
        adapter.markForRefresh();
        adapter.notifyDataSetChanged();
    }

    final void setXmppFilter(ItemFilter filter) {
        adapter.applyFilter(filter);
    }

    private void showRows() {
        // Rows stays unfiltered, so turning appUsersOnly off shows every row again. Only the shown
        // copy is narrowed.
        ContactRowView[] shown = rows;
        if (appUsersOnly && rows != null) {
            List<ContactRowView> kept = new ArrayList<ContactRowView>();
            for (ContactRowView row : rows) {
                // An enabled row stands for a contact who uses the app.
                if (row.isEnabled()) {
                    kept.add(row);
                }
            }
            shown = kept.toArray(new ContactRowView[kept.size()]);
        }
        // The search text is read before setItems and set again afterwards, so the new rows are
        // still searched by it.
        String text = adapter.getFilter();
        adapter.setItems(shown);
        adapter.setFilter(text);
    }
}
