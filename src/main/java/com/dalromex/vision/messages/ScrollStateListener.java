/*
 * Tracks whether the message list counts as at the bottom. A finger drag clears the flag, and any
 * return to idle sets it again, whatever the actual scroll position.
 */
package com.dalromex.vision.messages;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
	
	final MessagesActivity activity;
	
	ScrollStateListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		/**Do nothing**/
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling matches neither branch, so the flag keeps its drag value until the list goes
		// idle.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			this.activity.setListAtBottom(false);
		}
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			this.activity.setListAtBottom(true);
	}	
}
