package com.dalromex.vision.activation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalvatra.util.LogFacade;

/**
 * Reads an activation code that has already arrived, from the newest SMS in the inbox that holds
 * one.
 */
public final class SmsActivationCodeReader {

	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	private final Context context;

	public SmsActivationCodeReader(Context context) {
		this.context = context;
	}

	/** The code, or null when no SMS holds one or the inbox cannot be read. */
	public String readActivationCodeFromInbox() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(INBOX, new String[] { "body" }, null, null, "date DESC");
			while (cursor != null && cursor.moveToNext()) {
				String code = ActivationCodeFromSmsBroadcastReceiver.findCode(cursor.getString(0));
				if (code != null) {
					return code;
				}
			}
		} catch (Exception e) {
			LogFacade.warn("Cannot read the SMS inbox: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
