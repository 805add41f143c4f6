package com.dalromex.vision.settings;

import android.content.Context;
import android.net.Uri;

import com.dalromex.vision.service.xmpp.XmppAddress;
import com.jalvatra.config.SipSettings;
import com.jalvatra.settings.Settings;

import java.io.File;

public interface SettingsHost extends SipSettings, Settings {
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

	/** 0 asks audio or video, 1 calls audio, 2 calls video. */
	int getCallMode();

	Uri getRingtoneUri();

	Uri getSmsRingtoneUri();

	boolean isBluetoothEnabled();

	/** 1 sends messages as Message/CPIM, anything else as text/plain. */
	int getMessageFormat();
}
