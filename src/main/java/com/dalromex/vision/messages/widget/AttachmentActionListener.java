/*
 * Click handler for a message row's attachment. On click it starts one of three background tasks,
 * chosen by a fixed action code, and passes the adapter along so the task can refresh the list
 * when it finishes.
 */
package com.dalromex.vision.messages.widget;

import android.view.View;

final class AttachmentActionListener implements View.OnClickListener {

	final MessagesListAdapter adapter;

	final String fileName;
	final int action;
	final String messageId;
	final String attachmentUrl;

	AttachmentActionListener(MessagesListAdapter listAdapter, String fileName, int action, String messageId, String attachmentUrl) {
		this.adapter = listAdapter;
		this.fileName = fileName;
		this.action = action;
		this.messageId = messageId;
		this.attachmentUrl = attachmentUrl;
	}

	public void onClick(View v) {
		// Action 2 starts a download task, 1 a fetch task and 0 a send task; any other code does
		// nothing.
		switch (action) {
			case 2: {
				AttachmentDownloadTask task = new AttachmentDownloadTask(adapter);
				task.execute(new String[]{messageId, attachmentUrl, fileName});
				break;
			}
			case 1: {
				AttachmentFetchTask task = new AttachmentFetchTask(adapter);
				task.execute(new String[]{messageId, attachmentUrl, fileName});
				break;
			}
			case 0: {
				AttachmentSendTask task = new AttachmentSendTask(adapter);
				// The send task reads its array as id, size, type, file name, path, so size and
				// type are given as "0" here.
				task.execute(new String[]{messageId, "0", "0", fileName, attachmentUrl});
				break;
			}
		}
	}
}
