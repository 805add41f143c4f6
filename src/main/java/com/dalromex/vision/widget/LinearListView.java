package com.dalromex.vision.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that shows every item of its adapter, for short lists inside a scroll view. The
 * rows are built again whenever the adapter's data changes.
 */
public class LinearListView extends LinearLayout {

	private ListAdapter adapter;

	/**
	 * Both a change and an invalidation rebuild every row.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public final ListAdapter getAdapter() {
		return adapter;
	}

	public final void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered, so its changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Runs even for a null adapter, which clears the rows.
		populate();
	}

	final void populate() {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// No row view is reused: every change builds new views for all items.
				addView(adapter.getView(i, null, this));
			}
		}
	}
}
