/*
 * Closes the attachments-calling activity when its attachment popup is dismissed, but only while
 * the activity's attachmentPopup field is still set and the activity is not already finishing.
 */
package com.dalromex.vision.messages;

import android.widget.PopupWindow;

final class AttachmentsDismissListener implements PopupWindow.OnDismissListener {
	
	final MessagesActivityAttachmentsCalling activity;
	
	AttachmentsDismissListener(MessagesActivityAttachmentsCalling activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		if(activity.attachmentPopup != null) {
			if(!activity.isFinishing())
				activity.finish();
		}

	}
}
