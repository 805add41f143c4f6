/*
 * Cancels its SoapTask, interrupting the worker thread, when the timeout message with code 0
 * arrives; a task already cancelled is left alone.
 */
package com.dalromex.vision.net;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {
	final SoapTask task;

	TimeoutHandler(SoapTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (task.isCancelled() == false) {
				task.cancel(true);
			}
			break;
		}
		super.handleMessage(message);
	}
}
