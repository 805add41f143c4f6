package com.dalromex.vision.push;

import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.push.c2dm.C2DMBaseReceiver;
import com.dalromex.vision.settings.SettingsEditor;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The push service. A registration id goes to the provider's push web service when it changed; a
 * push message becomes the pending push intent of the notification screen, which the application
 * handles once the account has registered.
 */
public class VippiePushReceiver extends C2DMBaseReceiver {

	static final String ACTION_PUSH_NOTIFICATION_INTENT = "ACTION_PUSH_NOTIFICATION_INTENT";
	/**
	 * The id the web service last accepted; storing "" clears it, so the next id counts as
	 * changed.
	 */
	private static final String PUSH_REG_ID = "settings_key_push_reg_id";

	public VippiePushReceiver() {
		super("VippiePushReceiver");
	}

	/**
	 * With push off the stored id is forgotten, so the id of a later registration is sent to the
	 * web service again.
	 */
	public static void refreshC2DMRegistrationState(Context context, boolean enabled) {
		if (!enabled) {
			// Enabling does nothing here; the id is sent once the C2DM answer reaches
			// onRegistered.
			storeRegistrationId("");
		}
	}

	/** Sends the id with the account's login and password; it is stored once the service took it. */
	static void registerInPushWebService2(String registrationId) {
		SipSettings settings = VippieApplication.getSettings();
		List<NameValuePair> form = new ArrayList<NameValuePair>(4);
		form.add(new BasicNameValuePair("l", settings.getCallerId()));
		form.add(new BasicNameValuePair("p", settings.getPassword()));
		form.add(new BasicNameValuePair("os", "and"));
		form.add(new BasicNameValuePair("id", registrationId));
		String response = new HttpSender().post(form, "https://sip2.provider.example/push.ashx", null);
		LogFacade.debug("PUSH: web service response: " + response);
		// Only the exact reply "200" stores the id; any other reply, or none, leaves the stored id
		// unchanged.
		if ("200".equals(response)) {
			storeRegistrationId(registrationId);
		}
	}

	private static void storeRegistrationId(String registrationId) {
		SettingsEditor store = VippieApplication.getSettings().getSettingsStore();
		store.get(PUSH_REG_ID).set(registrationId);
		// commit writes synchronously, so the id is stored when this returns.
		store.commit();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		new RegistrationIdChecker(this, registrationId).start();
	}

	@Override
	protected void onUnregistered(Context context) {
		// Forgetting the id makes the next registration's id count as changed.
		storeRegistrationId("");
	}

	@Override
	protected void onError(Context context, String errorId) {
		LogFacade.warn("PUSH: registration failed: " + errorId);
	}

	/**
	 * The push's extras ("key", "cl", "cdn", "ci", ...) go to the notification screen's intent;
	 * registering starts the SIP account, after which the application opens the screen, or parks
	 * the call of an incoming-call push.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		LogFacade.info("PUSH: message " + intent.getStringExtra("key"));
		Intent notification = new Intent(context, PushNotificationActivity.class);
		notification.setAction(ACTION_PUSH_NOTIFICATION_INTENT);
		// All extras of the push are copied, so the screen sees whatever keys the sender put in.
		notification.putExtras(intent);
		// The intent is started later from outside an activity, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VippieApplication.setPendingPushIntent(notification);
		VippieApplication.startScreenMonitoring();
	}
}
