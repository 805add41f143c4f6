/*
 * Turns message codes from the profile screen into long toasts on the handler's thread. -1, sent
 * when the username check fails, shows the ID error. HTTP 409 (conflict) reports an email that is
 * already used. HTTP 410 (gone) reports a wrong email. Any other code is ignored.
 */
package com.dalromex.vision.features.profile;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalromex.vision.R;

import java.net.HttpURLConnection;

final class ProfileMessageHandler extends Handler {
	
	final MyProfileActivity activity;

	ProfileMessageHandler(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case -1:
				String formatter = activity.getString(R.string.profile_error_id_error);
				// The ID error text is a format string filled with the app name.
				String text= String.format(formatter,activity.getString(R.string.app_name));
				Toast.makeText(activity.appContext, text, Toast.LENGTH_LONG).show();
				break;
			case HttpURLConnection.HTTP_CONFLICT:
				Toast.makeText(activity.appContext, activity.getString(R.string.profile_error_email_used), Toast.LENGTH_LONG).show();
				break;
			case HttpURLConnection.HTTP_GONE:
				Toast.makeText(activity.appContext, activity.getString(R.string.profile_error_email_wrong), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
