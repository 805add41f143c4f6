package com.dalromex.vision.widget;

import android.view.ViewGroup.MarginLayoutParams;

/**
 * Limits where a TouchDragger may move its view.
 */
public interface DragConstraint {
	/**
	 * Called on each move with the margins the drag would give; changes them to stay in bounds.
	 * 
	 * @param dx horizontal distance from where the drag started
	 * @param dy vertical distance from where the drag started
	 */
	void constrainDragMargins(TouchDragger dragger, MarginLayoutParams margins, int dx, int dy);
}
