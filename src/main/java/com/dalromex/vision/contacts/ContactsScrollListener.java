/*
 * Scroll-state listener that keeps the search field out of the way while the user drags the list.
 * Touch scrolling unfocuses search and hides the keyboard, and returning to idle focuses search
 * again.
 */
package com.dalromex.vision.contacts;

import android.widget.AbsListView;

final class ContactsScrollListener implements AbsListView.OnScrollListener {

    final ContactsActivity activity;

    ContactsScrollListener(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(
            final AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.setSearchFocused(false);
            activity.hideKeyboard();
        }
        // The fling state matches neither check, so focus stays as it was until the list settles
        // to idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.setSearchFocused(true);
        }
    }

}
