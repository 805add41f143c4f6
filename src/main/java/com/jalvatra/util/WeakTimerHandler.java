/*
 * Runs any Runnable carried in a message's obj on the looper from TimerWrapper.createLooper and
 * ignores other messages. A Throwable thrown by the task is swallowed, so the handler keeps
 * processing later messages, and the wrapper is held only weakly.
 */
package com.jalvatra.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakTimerHandler extends Handler {

	WeakReference wrapperRef;

	WeakTimerHandler(TimerWrapper wrapper) {
		super(TimerWrapper.createLooper());
		this.wrapperRef = new WeakReference(wrapper);
	}

	public final void handleMessage(Message msg) {
		if(msg.obj instanceof Runnable) {
			Runnable e = (Runnable)msg.obj;

			try {
				e.run();
			} catch(Throwable ignored) {
				// errors thrown by the task are ignored
			}
		}

	}

}
