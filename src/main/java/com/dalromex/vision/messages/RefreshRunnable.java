/*
 * Runnable that opens the attachment popup, anchored to the attach button, only when
 * ensureConnected returns true.
 */
package com.dalromex.vision.messages;

final class RefreshRunnable implements Runnable {
	
	final MessagesActivity activity;
	
	RefreshRunnable(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if(activity.ensureConnected())
			activity.showAttachmentPopup(activity.appContext,activity.attachButton);
	}
}
