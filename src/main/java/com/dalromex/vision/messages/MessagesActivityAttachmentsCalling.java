/*
 * MessagesActivity variant for the attachments-calling layout. It uses the calling list adapter,
 * leaves the title untouched and ignores requests to dismiss the attachment popup. Its dismiss
 * listener finishes this activity once the popup closes.
 */
package com.dalromex.vision.messages;

import android.widget.PopupWindow;

import com.dalromex.vision.R;
import com.dalromex.vision.messages.widget.CallingMessageListAdapter;
import com.dalromex.vision.messages.widget.MessagesListAdapter;

public class MessagesActivityAttachmentsCalling extends MessagesActivity {
	
	@Override
	protected final void initLayout() {
		setContentView(R.layout.messages_attachments_calling);
	}

	@Override
	protected final MessagesListAdapter createAdapter() {
		return new CallingMessageListAdapter(this);
	}

	@Override
	protected final void setTitleText(int titleId) {}

	@Override
	protected final void clearTitle() {}
	
	@Override
	protected final void dismissAttachmentPopup() {
	}

	@Override
	protected final PopupWindow.OnDismissListener createDismissListener() {
		return new AttachmentsDismissListener(this);
	}
}
