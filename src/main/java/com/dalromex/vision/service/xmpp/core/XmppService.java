/*
 * Android service that, on creation, builds an XmppStorage over the app database and the default
 * shared preferences, and logs when it starts and stops. onBind returns null, so clients cannot
 * bind to it and it can only be started.
 */
package com.dalromex.vision.service.xmpp.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.dalromex.vision.DatabaseHelper;
import com.jalvatra.util.LogFacade;

public class XmppService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogFacade.debug("XMPP service - started");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		new XmppStorage(DatabaseHelper.getDatabase(), sp);
	}
	
	@Override
	public void onDestroy() {
		LogFacade.debug("XMPP service - stopped");
		super.onDestroy();
	}

}
