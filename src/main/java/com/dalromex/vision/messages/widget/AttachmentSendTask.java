/*
 * Background task that sends an attachment for a thread through the attachment utilities, then
 * refreshes the adapter if the named file exists in the attachments directory.
 */
package com.dalromex.vision.messages.widget;

import android.os.AsyncTask;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;

import java.io.File;

final class AttachmentSendTask extends AsyncTask {

	final MessagesListAdapter adapter;

	AttachmentSendTask(MessagesListAdapter listAdapter) {
		adapter = listAdapter;
	}

	/**
	 * Param order differs from the download tasks: id, size, type, file name, path. Id, size and
	 * type must parse as numbers. The path is passed to sendAttachment, and the file name is
	 * returned.
	 */
	protected Object doInBackground(Object args[]) {
		String[] params = (String[]) args;
		AttachmentUtils utils = VippieApplication.getSipManager().getAttachmentUtils();
		VippieApplication.getSettings().getCallerId();
		long threadId = Long.parseLong(params[0]);
		int size = Integer.parseInt(params[1]);
		int type = Integer.parseInt(params[2]);
		String path = params[4];
		String filename = params[3];
		utils.sendAttachment(threadId, size, type, path);
		return filename;
	}

	@Override
	protected void onPostExecute(Object result) {
		String filename = (String)result;
		
		super.onPostExecute(null);

		// The refresh depends only on this local file existing.
		File file = new File("/sdcard/Vippie/attachments/", filename);

		if (file.exists()) {
			adapter.notifyDataSetChanged();
		}
	}
}
