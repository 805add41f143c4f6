package com.dalromex.vision.settings;

import com.dalromex.vision.VippieApplication;

/**
 * Holds the app's settings host, made on first use from the application context.
 */
public final class SettingsHolder {

	private static SettingsHost host;

	private SettingsHolder() {
	}

	public static synchronized SettingsHost getHost() {
		if (host == null) {
			// Made lazily under the class lock, so callers arriving together get the same host.
			host = new SettingsManager(VippieApplication.getAppContext());
		}
		return host;
	}

	/** Drops the host; the next getHost makes a new one over the same stored values. */
	public static synchronized void reset() {
		host = null;
	}
}
