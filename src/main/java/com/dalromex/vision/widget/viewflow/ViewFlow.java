/*
 * Lays the adapter's views out side by side, each the size of the view, and shows one page by
 * scrolling horizontally to a multiple of the width. Touches are intercepted once they move
 * sideways past the touch slop. The finger then drags the scroll position, and on release a
 * Scroller animates to the chosen page. The current page is stored in current and kept in range
 * whenever the data or the selection changes.
 */
package com.dalromex.vision.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Shows the adapter's views as pages side by side, one filling the view at a time. A sideways
 * swipe (a fling, or a drag past half the width) moves to the next or previous page, and the page
 * change listener is told the new position.
 */
public class ViewFlow extends ViewGroup {

	/**
	 * In pixels per second, since the tracker's velocity is computed with units of 1000.
	 */
	private static final int FLING_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private Adapter adapter;
	private PageChangeListener listener;
	private VelocityTracker velocityTracker;
	private int current;
	private float lastX;
	private float downX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		current = 0;
		populate();
	}

	public final Adapter getAdapter() {
		return adapter;
	}

	public final void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	public final int getSelectedItemPosition() {
		return current;
	}

	/** Shows the page at once, without scrolling to it. */
	public final void setSelection(int position) {
		scroller.forceFinished(true);
		// With no pages the upper bound is -1, and max brings the page back to 0.
		int page = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(page * getWidth(), 0);
		changePage(page);
	}

	final void populate() {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getView(i, null, this));
			}
		}
		// If the data shrank, the page is clamped to the new last one; for example, page 4 of five
		// becomes page 2 when three are left.
		current = Math.min(current, Math.max(0, getChildCount() - 1));
		scrollTo(current * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each page is measured to exactly the view's own size, so it fills one screen of the
		// flow.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// After a resize the old scroll offset no longer matches a page boundary, so it is
		// realigned to the current page.
		if (changed) {
			scrollTo(current * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// lastX is set here because onTouchEvent sees no ACTION_DOWN when the gesture is taken
			// over mid-move.
			downX = lastX = event.getX();
			// A touch during a snap animation is taken at once, so the finger catches the moving
			// page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// The scroll follows the finger in the opposite direction (moving left scrolls right)
			// and is clamped between the first and last page.
			int x = (int) Math.max(0, Math.min(max, getScrollX() + lastX - event.getX()));
			scrollTo(x, 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Rounds to the nearest page; with a width of 400 and scrollX 650, (650 + 200) / 400
			// gives page 2. Math.max keeps a zero width from dividing by zero.
			int page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			// A fast enough fling overrides the nearest page, moving one page from current even
			// when the drag was short.
			if (velocity > FLING_VELOCITY && current > 0) {
				page = current - 1;
			} else if (velocity < -FLING_VELOCITY && current < getChildCount() - 1) {
				page = current + 1;
			}
			snapTo(page);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapTo(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration is twice the distance in milliseconds, capped at 400; a 150-pixel snap
		// takes 300 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 400));
		invalidate();
		// The listener hears of the new page as the animation starts, not when it ends.
		changePage(page);
	}

	private void changePage(int page) {
		if (page != current) {
			current = page;
			if (listener != null) {
				listener.onPageChanged(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each redraw applies the scroller's next position and asks for another frame until the
		// animation finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
