package com.dalromex.vision.util.layout;

/**
 * Told when a view's content changed size, so its owner lays it out again.
 */
public interface LayoutListener {
	/**
	 * MediaCallController calls it once its camera has started, or has failed to.
	 */
	void onLayoutRequested();
}
