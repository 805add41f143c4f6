/*
 * Single-method callback through which a task reports a yes/no outcome.
 */
package com.dalromex.vision.net;

public interface BooleanCallback {

	public void onResult(Boolean res);
}
