/*
 * Thread base class holding a BooleanCallback that subclasses report their result through.
 */
package com.dalromex.vision.net;

public class CallbackThread extends Thread {

	protected BooleanCallback callback;

	public final void setCallback(BooleanCallback bCallback) {
		this.callback = bCallback;
	}
}
