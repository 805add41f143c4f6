package com.dalromex.vision.settings;

import android.content.Context;
import android.net.Uri;

import com.dalromex.vision.service.xmpp.XmppAddress;
import com.jalvatra.config.SipSettings;

import java.io.File;

public interface SettingsHost extends SipSettings {
	/**
	 * Members beyond SipSettings used by the settings screen and services.
	 */
	boolean isRegistered2();

	XmppAddress getXmppConnection();

	void refresh();

	SettingsEditor getSettingsStore();
	
	Uri getSipServerUri();
	
	boolean isActive();
	
	File getStorageFile(Context context);
	
	Uri getWebsiteUri();
}
