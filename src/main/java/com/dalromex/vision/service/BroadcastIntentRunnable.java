package com.dalromex.vision.service;

import android.content.Intent;

/**
 * Sends a broadcast with the given action from the service when run. It can be posted to a handler
 * or executor so the send happens later or on another thread.
 */
final class BroadcastIntentRunnable implements Runnable {
	final SipService service;
	final String action;

	BroadcastIntentRunnable(SipService service, String action) {
		this.service = service;
		this.action = action;
	}

	@Override
	public final void run() {
		// The intent carries only the action, with no extras, and reaches this app's receivers only.
		Intent intent = new Intent(action);
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
	}
}
