/*
 * Handler bound to the looper of the thread that constructs it, mapping message codes to updates
 * of the contact info activity.
 */
package com.dalromex.vision.contacts;

import android.os.Handler;
import android.os.Message;

final class ContactInfoHandler extends Handler {
	final ContactInfoActivity activity;
	
	ContactInfoHandler(ContactInfoActivity activity1) {
		super();
		this.activity = activity1;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Only codes 6, 4 and 7 act: they refresh the views, set the contact icon from resource id
		// arg1, or refresh the adapter. Any other code is ignored.
		switch (msg.what) {
		case 6:
			this.activity.refreshViews();
			break;
		case 4:
			this.activity.contactIcon.setImageResource(msg.arg1);
			break;
		case 7:
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
