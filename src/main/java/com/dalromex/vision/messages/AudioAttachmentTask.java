/*
 * Uploads a recorded audio file in the background, then has the activity send the attachment
 * message or reports the failure. doInBackground takes two strings: the local file path, and a
 * second value that is passed to both MessageSender and the upload. The Message2 is built before
 * the upload starts, so its confirmation id reaches onPostExecute even when the upload fails.
 */
package com.dalromex.vision.messages;

import android.os.AsyncTask;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.LogFacade;

final class AudioAttachmentTask extends AsyncTask {
	
	final MessagesActivity activity;
	
	AudioAttachmentTask(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] input = (String[]) params;
		// Type 2 is paired with the .3gp extension throughout this task. The id is extracted from
		// the file path, and a non-numeric id makes Long.parseLong throw NumberFormatException.
		String attachmentName = AttachmentUtils.buildAttachmentMessage(Long.parseLong(AttachmentUtils.extractId(input[0])), 2, ".3gp");
		Message2 message = MessageSender.sendAttachmentMessage(activity.address, attachmentName, input[1], Message2.wrapWithId(""));
		// onPostExecute reads this array by position: upload result, confirmation id, tagged text.
		return new String[] {
				VippieApplication.getSipManager().getAttachmentUtils().upload(input[0], input[1], "audio/mpeg"), 
				message.getConfirmationId(),
				message.getTaggedText() };
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String[] res = (String[]) result; 
		super.onPostExecute(null);
		// Upload results longer than 3 characters count as success and send the attachment SMS.
		// Shorter results show an error and leave the message unsent.
		if(res[0].length()>3) {
			LogFacade.debug("Messages activity: sending sms with audio attachment");
			activity.sendAttachmentMessage(res[0], res[1], 2, ".3gp", res[2]);
		}else{
			activity.showSendError(res[0]);
			VippieApplication.getMessagesManager().setMessageSent(res[1], false);	
		}
    }
}
