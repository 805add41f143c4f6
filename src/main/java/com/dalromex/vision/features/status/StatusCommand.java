package com.dalromex.vision.features.status;

/**
 * What the account status is asked to do; only REFRESH exists.
 */
public enum StatusCommand {
	/**
	 * This is the only value, so any StatusCommand received means a refresh.
	 */
	REFRESH;
}
