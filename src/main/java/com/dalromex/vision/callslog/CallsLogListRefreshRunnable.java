/*
 * Posted to the activity's handler when the list changes. It makes the calls-log adapter redraw
 * its current rows on that handler's thread.
 */
package com.dalromex.vision.callslog;

final class CallsLogListRefreshRunnable implements Runnable {

	final CallsLogListener owner;

	CallsLogListRefreshRunnable(CallsLogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.adapter.notifyDataSetChanged();
	}

}
