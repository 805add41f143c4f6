/*
 * Builds the User-Agent header HttpSender sends: a fixed prefix followed by the app's version
 * name.
 */
package com.dalromex.vision.net;

import com.dalromex.vision.VippieApplication;

public final class UserAgent {

	public static String getUserAgent() {
		return "vippie;and;" + VippieApplication.getVersionName();
	}
}
