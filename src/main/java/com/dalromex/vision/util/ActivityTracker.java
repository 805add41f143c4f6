package com.dalromex.vision.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalromex.vision.Main;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.voicemail.MainVoicemailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities (AppLifecycleHelper reports them) so that exit can finish them,
 * and owns the status bar notifications: the account state, new messages and new voicemail.
 */
public final class ActivityTracker {

	/**
	 * One id per kind, so each new notification of a kind replaces the previous one.
	 */
	private static final int STATUS_NOTIFICATION = 1;
	private static final int MESSAGE_NOTIFICATION = 2;
	private static final int VOICEMAIL_NOTIFICATION = 3;

	/** The extra (and action) DialerTabsActivity reads; state 3 opens the messages tab. */
	private static final String NOTIFICATION_STATE = "CALLED_FROM_NOTIFICATION_BAR_STATE";

	/**
	 * Guarded by the class lock, which add, remove and finishAll share.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	/** The address of the conversation on screen, whose messages need no notification. */
	private static String activeAddress;

	private ActivityTracker() {
	}

	static synchronized void add(Activity activity) {
		activities.add(activity);
	}

	static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity and removes the app's notifications. */
	public static void finishAll(Context context) {
		List<Activity> open;
		synchronized (ActivityTracker.class) {
			// Copied under the lock and finished outside it, so calls to remove made while
			// finishing don't change the list being walked.
			open = new ArrayList<Activity>(activities);
		}
		for (Activity activity : open) {
			activity.finish();
		}
		// Every notification of the app goes, the ongoing status one included.
		manager(context).cancelAll();
	}

	/** Shows whether the account is online, while the app runs. */
	public static void update(Context context) {
		// While the app is not running, the status notification is removed instead.
		if (!VippieApplication.isAppRunning()) {
			manager(context).cancel(STATUS_NOTIFICATION);
			return;
		}
		boolean registered = VippieApplication.getSipManager().isRegistered();
		// Ongoing, so the user cannot swipe it away.
		Notification notification = builder(context, openApp(context, 1))
				.setSmallIcon(registered ? R.drawable.ic_status_green : R.drawable.ic_status_gray)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(registered ? R.string.account_registered : R.string.account_not_registered))
				.setOngoing(true).getNotification();
		manager(context).notify(STATUS_NOTIFICATION, notification);
	}

	/** Tells of a received message, unless its conversation is on screen. */
	public static void notifyMessage(Context context, String name, String body, String number) {
		// A message without a number is always shown.
		if (number != null && number.equals(activeAddress)) {
			return;
		}
		Notification notification = builder(context, openApp(context, 3))
				.setSmallIcon(android.R.drawable.sym_action_chat)
				.setContentTitle(name).setContentText(body).setTicker(body)
				.setAutoCancel(true).getNotification();
		// All messages share one id, so only the latest one is shown.
		manager(context).notify(MESSAGE_NOTIFICATION, notification);
	}

	public static void notifyVoicemail(Context context, int count) {
		Intent intent = new Intent(context, MainVoicemailActivity.class);
		// Request code 3 is also the code openApp uses for messages. The intents name different
		// activities, so the two PendingIntents stay apart.
		PendingIntent open = PendingIntent.getActivity(context, VOICEMAIL_NOTIFICATION, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = builder(context, open)
				.setSmallIcon(android.R.drawable.stat_notify_voicemail)
				.setContentTitle(context.getString(R.string.voicemail_new_unheard_messages))
				.setNumber(count).setAutoCancel(true).getNotification();
		manager(context).notify(VOICEMAIL_NOTIFICATION, notification);
	}

	/** The voicemail screen is open: its notification is done with. */
	public static void track(Context context) {
		manager(context).cancel(VOICEMAIL_NOTIFICATION);
	}

	/** A conversation is open: the message notification is done with. */
	public static void clearNotifications(Context context) {
		manager(context).cancel(MESSAGE_NOTIFICATION);
	}

	/**
	 * notifyMessage compares the sender's number as given against this address, so both must be in
	 * the same form.
	 */
	public static synchronized void setActiveAddress(String address) {
		activeAddress = address;
	}

	public static synchronized void clearActiveAddress() {
		activeAddress = null;
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private static Notification.Builder builder(Context context, PendingIntent intent) {
		// getNotification, which the callers use, is deprecated, hence the suppression.
		return new Notification.Builder(context).setContentIntent(intent).setWhen(System.currentTimeMillis());
	}

	private static PendingIntent openApp(Context context, int state) {
		Intent intent = new Intent(context, Main.class).setAction(NOTIFICATION_STATE)
				.putExtra(NOTIFICATION_STATE, state);
		// The state is also the request code, so each state keeps its own PendingIntent and
		// extras.
		return PendingIntent.getActivity(context, state, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
