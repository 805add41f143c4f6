/*
 * Moves focus to the message input and asks the activity to show the keyboard. Both steps are
 * skipped when the input is null.
 */
package com.dalromex.vision.messages;

final class CallingFocusRunnable implements Runnable {
	
	final MessagesActivityCalling activity;
	
	CallingFocusRunnable(MessagesActivityCalling activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if(activity.messageInput != null) {
			activity.messageInput.requestFocus();
			activity.showKeyboard();
			activity.showKeyboard();
		}
	}

}
