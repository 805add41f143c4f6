/*
 * Runs the server state check when a poll message with what equal to 1 arrives. The message object
 * must be a RegistrationStateListener, and the check uses the manager's device id. Other message
 * kinds are ignored. The check's HTTP post runs on this handler's thread.
 */
package com.dalromex.vision.registration;

import android.os.Handler;
import android.os.Message;

final class RegistrationMessageHandler extends Handler {
	final RegistrationManager manager;

	RegistrationMessageHandler(RegistrationManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			RegistrationStateCheck smsCheck = new RegistrationStateCheck(
					(RegistrationStateListener) msg.obj);
			smsCheck.checkRegistrationState(manager.deviceId);
			break;
		}// end switch
	}// end handleMessage
}// end handler
