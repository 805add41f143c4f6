/*
 * Runnable that simulates a tap on the activity's attach button, so that the button's own click
 * handler runs. It does nothing when the button is null.
 */
package com.dalromex.vision.messages;

final class ListClickRunnable implements Runnable {
	
	final MessagesActivity activity;
	
	ListClickRunnable(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.attachButton != null)
			activity.attachButton.performClick();
	}
}
