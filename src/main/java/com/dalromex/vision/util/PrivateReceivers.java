package com.dalromex.vision.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for the app's own broadcasts so that other apps cannot send them.
 */
public final class PrivateReceivers {

	private PrivateReceivers() {
	}

	/** From Android 13 the receiver is not exported; before that the platform has no such flag. */
	public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The three-argument call with the export flag is made only from API 33 on. Older
		// platforms get the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}
}
