/*
 * When a message with what 0 arrives, calls notifyDataSetChanged on its owner adapter on this
 * handler's looper thread; other codes are ignored.
 */
package com.dalromex.vision.messages.widget;

import android.os.Handler;
import android.os.Message;

final class MessagesHandler extends Handler {

	final MessagesListAdapter owner;
	
	MessagesHandler(MessagesListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				owner.notifyDataSetChanged();
				break;
		}
	}
}
