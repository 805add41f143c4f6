/*
 * Uploads a chosen image in the background, then has the activity send the attachment message or
 * reports the failure. The two input strings are the local file path and a value passed to both
 * MessageSender and the upload. The Message2 is created before the upload, so its confirmation id
 * is available to mark the message unsent if the upload fails.
 */
package com.dalromex.vision.messages;

import android.os.AsyncTask;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.LogFacade;

final class ImageAttachmentTask extends AsyncTask {
	
	final MessagesActivity activity;
	
	ImageAttachmentTask(MessagesActivity activity) {
		this.activity = activity;
	}
	

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] input = (String[]) params;
		// Type 0 is paired with the .jpg extension here and in onPostExecute. A non-numeric id
		// extracted from the path makes Long.parseLong throw.
		String attachmentName = AttachmentUtils.buildAttachmentMessage(Long.parseLong(AttachmentUtils.extractId(input[0])), 0, ".jpg");
		Message2 message = MessageSender.sendAttachmentMessage(activity.address, attachmentName, input[1], Message2.wrapWithId(""));
		// Array order matters to onPostExecute: upload result, confirmation id, tagged text.
		return new String[] {
				VippieApplication.getSipManager().getAttachmentUtils().upload(input[0], input[1], "image/jpeg"), 
				message.getConfirmationId(),
				message.getTaggedText() };
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String[] res = (String[]) result; 
		super.onPostExecute(null);
		// Upload results longer than 3 characters count as success. Shorter results show an error
		// and leave the message unsent.
		if(res[0].length()>3) {
			LogFacade.debug("Messages activity: sending sms with image attachment");
			activity.sendAttachmentMessage(res[0], res[1], 0, ".jpg", res[2]);
		}else{
			activity.showSendError(res[0]);
			VippieApplication.getMessagesManager().setMessageSent(res[1], false);
		}
    }
}
