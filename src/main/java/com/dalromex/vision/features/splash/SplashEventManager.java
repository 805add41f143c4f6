/*
 * Chooses the splash screen layout: the layout of the first event that falls on today's date,
 * otherwise the default splash layout.
 */
package com.dalromex.vision.features.splash;

import com.dalromex.vision.R;
import com.dalromex.vision.util.DateUtils;
import com.jalvatra.util.LogFacade;

import java.util.Calendar;
import java.util.Date;

public final class SplashEventManager {

	private static int defaultLayout = R.layout.splash;

	private static SplashEvent[] splashEvents = new SplashEvent[] { new SplashEvent(
			new Date(113, 1, 14)) };

	public static int getSplashLayout() {
		int layout = defaultLayout;
		try {
			final Date date = Calendar.getInstance().getTime();

			for (SplashEvent splashEvent : splashEvents) {
				
				LogFacade.debug("SplashEventManager date date"+splashEvent.date.toString() + date.toString() );
				
				if (DateUtils.isSameDay(date, splashEvent.date)) {
					return splashEvent.layout;
				}
			}
		} catch (Throwable e) {
			LogFacade
					.error("SplashEventManager sth went wrong getting splash layout ");
		}

		return layout;
	}

}
