package com.dalromex.vision;

/**
 * Callback receiving a boolean state
 */
public interface BooleanCallback
{
	/**
	 * Called with the new boolean state each time it changes.
	 */
	void onStateChanged(boolean state);
}
