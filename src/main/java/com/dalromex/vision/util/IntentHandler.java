package com.dalromex.vision.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

/**
 * Acts on the intents that bring the app to front from elsewhere: a tel:, sip: or number link is
 * called, and a message intent (sms:, smsto:) opens the conversation with that number.
 */
public final class IntentHandler {

	private final Activity activity;

	public IntentHandler(Activity activity) {
		this.activity = activity;
	}

	/** Copies the extras of one intent into another, so they reach the screen it starts. */
	public static void copyExtras(Intent from, Intent to) {
		// Nothing is copied when the source intent or its extras are null.
		if (from != null && from.getExtras() != null) {
			to.putExtras(from.getExtras());
		}
	}

	/**
	 * Only SEND and SENDTO count as messages. Any other action, null included, places a call.
	 */
	public static boolean isMessageAction(String action) {
		return Intent.ACTION_SENDTO.equals(action) || Intent.ACTION_SEND.equals(action);
	}

	/** Intents without a number in their data are left alone. */
	public final void handle(Intent intent) {
		Uri data = intent.getData();
		// The part after the scheme: "sip:user@host" gives "user@host".
		String number = data != null ? data.getSchemeSpecificPart() : null;
		if (number == null || number.length() == 0) {
			return;
		}
		// A sip address keeps its user part; phone numbers keep only '+' and digits.
		number = "sip".equals(data.getScheme()) ? number.split("@")[0]
				: VippieApplication.stripNonDialChars(number);
		LogFacade.debug("IntentHandler " + intent.getAction() + " for " + number);
		if (isMessageAction(intent.getAction())) {
			// The number serves as both the user and the display name.
			VippieApplication.openMessages(activity, new com.jalvatra.util.Uri(number, null, number, ""));
		} else {
			// The number serves as both the user and the display name.
			VippieApplication.makeCall(activity, SipUri.create(number, "", number, ""), true);
		}
	}
}
