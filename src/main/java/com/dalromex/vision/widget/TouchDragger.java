package com.dalromex.vision.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * Moves a view with the finger by changing its left and top margins, within its constraint.
 */
public final class TouchDragger {

	private final View view;
	private DragConstraint constraint;
	private float startX;
	private float startY;
	private int baseLeft;
	private int baseTop;
	private int x;
	private int y;

	public TouchDragger(View view) {
		this.view = view;
	}

	public final void setConstraint(DragConstraint constraint) {
		this.constraint = constraint;
	}

	public final View getView() {
		return view;
	}

	/** Screen x of the view's centre when the drag started. */
	public final int getX() {
		return x;
	}

	/** Screen y of the view's centre when the drag started. */
	public final int getY() {
		return y;
	}

	/** Left margin when the drag started. */
	public final int getBaseLeft() {
		return baseLeft;
	}

	/** Top margin when the drag started. */
	public final int getBaseTop() {
		return baseTop;
	}

	public final void handleTouch(MotionEvent event) {
		// The view's layout params must be MarginLayoutParams, or the cast throws
		// ClassCastException.
		MarginLayoutParams margins = (MarginLayoutParams) view.getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, so the offset is not affected by the view moving under the
			// finger.
			startX = event.getRawX();
			startY = event.getRawY();
			baseLeft = margins.leftMargin;
			baseTop = margins.topMargin;
			Rect rect = new Rect();
			// Measured once at touch down; it is not updated while moving.
			view.getGlobalVisibleRect(rect);
			x = rect.centerX();
			y = rect.centerY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the last move, so rounding does not build up over
			// many moves.
			int dx = (int) (event.getRawX() - startX);
			int dy = (int) (event.getRawY() - startY);
			margins.leftMargin = baseLeft + dx;
			margins.topMargin = baseTop + dy;
			if (constraint != null) {
				// The constraint may change the moved margins before they are applied.
				constraint.constrainDragMargins(this, margins, dx, dy);
			}
			// Setting the params again lays the view out with its new margins. Up and other
			// actions leave the margins where they are.
			view.setLayoutParams(margins);
			break;
		}
	}
}
