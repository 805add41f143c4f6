/*
 * Background task that downloads one message's attachment through the application's attachment
 * utilities. Afterwards it refreshes the adapter, but only if the named file now exists in the
 * attachments directory.
 */
package com.dalromex.vision.messages.widget;

import android.os.AsyncTask;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;

import java.io.File;

final class AttachmentDownloadTask extends AsyncTask {
	
	final MessagesListAdapter adapter;

	AttachmentDownloadTask(MessagesListAdapter listAdapter) {
		adapter = listAdapter;
	}

	/**
	 * Params are the message id, the attachment URL and the file name. The id goes through
	 * Long.parseLong, so it must be numeric. Returns the file name for onPostExecute.
	 */
	protected Object doInBackground(Object args[]) {
		String[] params = (String[]) args;
		AttachmentUtils utils = VippieApplication.getSipManager().getAttachmentUtils();
		VippieApplication.getSettings().getCallerId();

		long messageId = Long.parseLong(params[0]);
		String filename = params[2];
		utils.downloadAttachment(messageId, params[1]);

		return filename;
	}

	@Override
	protected void onPostExecute(Object result) {
		String filename = (String)result;
		super.onPostExecute(null);

		// If the file is not found here, the list is not refreshed.
		File file = new File("/sdcard/Vippie/attachments/", filename);
		if (file.exists()) {
			adapter.notifyDataSetChanged();
		}
	}
}
