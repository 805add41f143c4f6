/*
 * start registers a single set of lifecycle callbacks on the application, and stop removes them.
 * Only creation and destruction are acted on: they add the activity to ActivityTracker's list and
 * remove it, and finishAll later uses that list.
 */
package com.dalromex.vision.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * While started, reports each activity of the app to ActivityTracker from its creation to its
 * destruction.
 */
public final class AppLifecycleHelper {

	private static Application application;

	private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			ActivityTracker.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			ActivityTracker.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};

	private AppLifecycleHelper() {
	}

	public static synchronized void start(Context context) {
		// A second start is ignored while the callbacks are registered, so each activity is
		// reported once; stop followed by start registers them again.
		if (application == null) {
			// The application context is kept whatever context is passed, because lifecycle
			// callbacks are registered on the Application.
			application = (Application) context.getApplicationContext();
			application.registerActivityLifecycleCallbacks(callbacks);
		}
	}

	public static synchronized void stop() {
		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(callbacks);
			application = null;
		}
	}
}
