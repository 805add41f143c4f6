/*
 * Posted by CallsLogListener when the SIP state changes. It tells the activity's adapter that its
 * data changed, so rows are redrawn on the handler's thread.
 */
package com.dalromex.vision.callslog;

final class CallsLogRefreshRunnable implements Runnable {

	final CallsLogListener owner;

	CallsLogRefreshRunnable(CallsLogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.adapter.notifyDataSetChanged();
	}

}
