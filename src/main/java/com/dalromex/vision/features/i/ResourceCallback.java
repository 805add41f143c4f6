/*
 * Receives the text of a fetched resource on the fetch thread.
 */
package com.dalromex.vision.features.i;

public interface ResourceCallback {
	public void onResult(String result);
}
