/*
 * List adapter over ContactRowView items, where each row builds its own view, with text filtering
 * on top. The full array from setItems is kept beside a filteredItems buffer of the same size. A
 * filterCount of -1 means no filter is active and the full array is shown. A value of zero or more
 * means only that many leading buffer slots are shown. Every row class must be registered through
 * registerItemType before the list asks for view types.
 */
package com.dalromex.vision.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ContactsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ContactRowView[] items;
    private ContactRowView[] filteredItems;
    private int filterCount;
    private String filterText;
    private boolean searchAllFields = false;
    protected boolean needsRefresh = false;
    /**
     * Registered row classes, where a class's index is its view type, so the order of registration
     * fixes the type numbers; duplicates are skipped so earlier indexes stay stable.
     */
    private final List itemTypes;
    /**
     * Upper bound passed to every row's getView, and it stays unlimited until setMaxCount is
     * called.
     */
    private int maxCount = Integer.MAX_VALUE;

    public ContactsAdapter(final Context context) {
        itemTypes = new ArrayList(10);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public final void registerItemType(Class itemType) {
        if (!itemTypes.contains(itemType)) {
            itemTypes.add(itemType);
        }
    }

    @Override
    public final int getCount() {
        // Example: with 40 items and a filter matching 3, filterCount is 3 and the count is 3.
        // After setItems, filterCount is -1 and the count is 40.
        return (filterCount >= 0 ? filterCount : (items != null ? items.length : 0));
    }

    @Override
    public final Object getItem(int i) {
        return itemAt(i);
    }

    private ContactRowView itemAt(int i) {
        return (filterCount >= 0 ? filteredItems[i] : (items != null ? items[i] : null));
    }

    @Override
    public final int getViewTypeCount() {
        return itemTypes.size();
    }

    @Override
    public final int getItemViewType(int position) {
        final ContactRowView crv = itemAt(position);
        final int typeIdx = itemTypes.indexOf(crv.getClass());
        // An unregistered row class fails here instead of yielding a type outside the range that
        // getViewTypeCount reports.
        if (typeIdx < 0) {
            throw new IllegalStateException(String.format("Type not registered! %s", crv.getClass()));
        }
        return typeIdx;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        final ContactRowView crv = (ContactRowView) getItem(i);
        if (needsRefresh) {
            crv.isEnabled();
        }
        // The recycled view and maxCount are handed to the row, which decides how to build or
        // reuse the view.
        return crv.getView(context, inflater, view, maxCount);
    }

    public final void setMaxCount(final int count) {
        this.maxCount = count;
    }

    /**
     * Resets filtering and sizes the buffer to the new array so any later filter result fits. A
     * null array gives an empty buffer and a count of 0.
     */
    public final void setItems(final ContactRowView[] items) {
        filteredItems = new ContactRowView[items != null ? items.length : 0];
        filterCount = -1;
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setFilter(final String filter) {
        // An empty filter without searchAllFields clears filtering and still runs matches with
        // that empty filter on every buffered row.
        if (isEmpty(filter) && filteredItems != null && !searchAllFields) {
            filterCount = -1;
            filterText = null;
            for (final ContactRowView item : filteredItems) {
                if (item != null) {
                    item.matches(filter, searchAllFields);
                }
            }
        } else if (isEmpty(filter) && filteredItems != null && searchAllFields) {
            // An empty filter with searchAllFields still filters: every item is matched against
            // the empty text, and the matches are collected into the buffer.
            if (items == null) {
                return;
            }
            final ContactRowView[] src = items;
            final int len = items.length;

            filterText = filter;
            filterCount = 0;
            for (int a = 0; a < len; a++) {
                if (src[a].matches(filter, searchAllFields)) {
                    filteredItems[filterCount++] = src[a];
                }
            }
        } else {
            final ContactRowView[] src;
            final int len;
            // Narrowing shortcut: when the new text extends the previous one, as "jo" to "joh",
            // only the rows that matched "jo" are rescanned. A row failing "jo" is taken to fail
            // "joh" as well. Otherwise the whole items array is scanned.
            if (filterCount >= 0 && filterText != null && filterText.length() < filter.length() && filter.startsWith(filterText)) {
                src = filteredItems;
                len = filterCount;
            } else {
                if (items == null) {
                    return;
                }
                src = items;
                len = items.length;
            }
            filterText = filter;
            filterCount = 0;
            for (int a = 0; a < len; a++) {
                if (src[a].matches(filter, searchAllFields)) {
                    filteredItems[filterCount++] = src[a];
                }
            }
        }
        notifyDataSetChanged();
    }

    public final String getFilter() {
        return filterText;
    }

    public final void setSearchAllFields(boolean flag) {
        this.searchAllFields = flag;
    }

    public final boolean isSearchAllFields() {
        return searchAllFields;
    }

    private static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Applies given condition to the underlying items until one of them accepts it
     * @param cond condition to apply
     */
    public final void applyFilter(final ItemFilter cond) {
        // Items are offered in array order, and the scan stops at the first one that accepts. The
        // filtered view is not touched and no change is notified.
        if (items != null) {
            final int len = items.length;
            int i = 0;
            while (i < len) {
                final ContactRowView item = items[i];
                final boolean matchFound = cond.accept(item);
                if (matchFound) {
                    break;
                }
                i++;
            }
        }
    }

    /**
     * After this call, getView hands null context and inflater to the rows.
     */
    public final void release() {
        context = null;
        inflater = null;
    }

    public final void markForRefresh() {
        needsRefresh = true;
    }

}
