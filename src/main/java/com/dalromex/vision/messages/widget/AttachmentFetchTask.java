/*
 * Runs the same steps as the download task: it downloads a message's attachment in the background,
 * then notifies the adapter only when the file shows up in the attachments directory.
 */
package com.dalromex.vision.messages.widget;

import android.os.AsyncTask;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;

import java.io.File;

final class AttachmentFetchTask extends AsyncTask {
	
	final MessagesListAdapter adapter;

	AttachmentFetchTask(MessagesListAdapter listAdapter) {
		adapter = listAdapter;
	}

	/**
	 * Params are the message id (numeric), the URL and the file name; the file name is passed
	 * through as the result.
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

		// The existence check decides whether rows are redrawn, so a failed download leaves the
		// list unchanged.
		File file = new File("/sdcard/Vippie/attachments/", filename);
		if (file.exists()) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
