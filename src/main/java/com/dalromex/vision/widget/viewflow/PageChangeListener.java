package com.dalromex.vision.widget.viewflow;

/**
 * Told when a paged view shows another page.
 */
public interface PageChangeListener {
	/**
	 * Zero-based. Called only when the page really changes.
	 */
	void onPageChanged(int position);
}
