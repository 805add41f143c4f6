package com.dalromex.vision.push.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the C2DM service on the phone for this app's push registration, or to drop it. The
 * service answers with a REGISTRATION broadcast that C2DMBroadcastReceiver passes on.
 */
public final class C2DMRegistrar {

	/** The account the provider sends pushes from. */
	static final String SENDER_ID = "YOUR_C2DM_SENDER_ID";

	private C2DMRegistrar() {
	}

	/**
	 * true asks for a registration and false drops it; both answers come back as a REGISTRATION
	 * broadcast.
	 */
	public static void setEnabled(Context context, boolean enabled) {
		Intent request = new Intent(enabled ? "com.google.android.c2dm.intent.REGISTER"
				: "com.google.android.c2dm.intent.UNREGISTER");
		// Limits the request to the package that runs C2DM on the phone.
		request.setPackage("com.google.android.gsf");
		// The service tells apps apart by this pending intent.
		request.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// Only REGISTER names the sender; UNREGISTER needs none.
		if (enabled) {
			request.putExtra("sender", SENDER_ID);
		}
		context.startService(request);
	}
}
