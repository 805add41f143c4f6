/*
 * Compresses a chosen video into an .mp4 in a fixed attachments folder, then builds the attachment
 * message and uploads the compressed file in the background. input[0] is the source video path,
 * and input[1] is passed to both MessageSender and the upload. onPostExecute sends the attachment
 * when the upload result is longer than three characters and marks the message unsent on an upload
 * failure. It calls showSendError with the result in every case.
 */
package com.dalromex.vision.messages;

import android.net.Uri;
import android.os.AsyncTask;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.LogFacade;

import java.io.File;

final class VideoAttachmentTask extends AsyncTask {
	
	final MessagesActivity activity;
	
	VideoAttachmentTask(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] input = (String[]) params;
		String[] output;
		Uri uri = null; 
		// The name comes from createFileName, so each run writes a new file instead of reusing an
		// earlier one.
		final String fileName = AttachmentUtils.createFileName() + ".mp4";
		final String path = "/sdcard/Vippie/attachments/";
		uri = Uri.fromFile(new File(path, fileName));
		if(AttachmentUtils.compressVideo(input[0], uri.getPath())) {
			// The id is taken from the compressed file's path, not the source path, so it follows
			// the generated name. A non-numeric id makes parseLong throw.
			String attachmentName = AttachmentUtils.buildAttachmentMessage(Long.parseLong(AttachmentUtils.extractId(uri.getPath())), 1, ".mp4");
			Message2 message = MessageSender.sendAttachmentMessage(activity.address, attachmentName, input[1], Message2.wrapWithId(""));
			output = new String[] {
					VippieApplication.getSipManager().getAttachmentUtils().upload(uri.getPath(), input[1], "video/mp4"),
					message.getConfirmationId(),
					message.getTaggedText() };
		}else{
			// "-1" marks a failed compression, for which there is no message to leave unsent.
			output =  new String[] { "-1" };
		}
		return output;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String[] res = (String[]) result; 
		super.onPostExecute(null);
		if(res[0].length()>3) {
			LogFacade.debug("Messages activity: sending sms with video attachment");
			activity.sendAttachmentMessage(res[0], res[1], 1, ".mp4", res[2]);
		}else if(!res[0].equals("-1")){
			VippieApplication.getMessagesManager().setMessageSent(res[1], false);	
		}
		activity.showSendError(res[0]);
    }
}
