/*
 * Runnable that shows a long toast with the registration internet-connection problem string, built
 * from the activity's appContext rather than from the activity itself.
 */
package com.dalromex.vision.messages;

import android.widget.Toast;

import com.dalromex.vision.R;

final class ConnectionProblemToast implements Runnable {
	
	final MessagesActivity activity;
	
	ConnectionProblemToast(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Toast.makeText(activity.appContext, activity.appContext.getText(R.string.registration_problem_with_internet_connection), Toast.LENGTH_LONG).show();
	}
}
