package com.dalromex.vision.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and duration texts of the call log, messages, voicemail and profile. The format methods
 * give null for a null date, which the lists show as a hidden date field.
 */
public final class DateUtils {

	/** The stored form of dates, as in the call log and messages tables. */
	private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
	}

	/**
	 * Seconds as "mm:ss", or "h:mm:ss" from one hour on. Example: 75 gives "01:15", 3725 gives
	 * "1:02:05".
	 */
	public static String formatDuration(int seconds) {
		int hours = seconds / 3600;
		// Minutes within the hour: 3725 / 60 = 62, and 62 % 60 = 2.
		int minutes = seconds / 60 % 60;
		int rest = seconds % 60;
		return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, rest)
				: String.format("%02d:%02d", minutes, rest);
	}

	/** Parses a date stored as yyyy-MM-dd HH:mm:ss, such as a voicemail start time. */
	public static Date parseDate(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("no date", 0);
		}
		// A new SimpleDateFormat on each call, since one instance must not be shared between
		// threads. Text not in the stored form throws ParseException.
		return new SimpleDateFormat(STORED_FORMAT).parse(text);
	}

	/**
	 * Compares calendar days in the default time zone. Gives false when either date is null.
	 */
	public static boolean isSameDay(Date first, Date second) {
		if (first == null || second == null) {
			return false;
		}
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		// The year is compared as well, since the day of the year alone would match the same date
		// in another year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** The date alone, in the user's locale. */
	public static String formatDate(Date date) {
		return date == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	/** The time of day alone, in the user's locale. */
	public static String formatTime(Date date) {
		return date == null ? null : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	/** Date and time, in the user's locale. */
	public static String formatDateTime(Date date) {
		return date == null ? null
				: DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}

	/**
	 * A message or voicemail time: the time alone for today, else the date and the time, both in
	 * the device's date and 12/24 hour settings.
	 */
	public static String formatDate(Context context, Date date) {
		if (date == null) {
			return null;
		}
		// The time is formatted first because both results contain it.
		String time = android.text.format.DateFormat.getTimeFormat(context).format(date);
		if (isSameDay(date, new Date())) {
			return time;
		}
		return android.text.format.DateFormat.getDateFormat(context).format(date) + " " + time;
	}

	/** A call log day: "Today", "Yesterday", or the date. */
	public static String formatDay(Context context, Date date) {
		if (date == null) {
			return null;
		}
		// With a day as the smallest unit, a time from today reads as "Today", not as minutes or
		// hours ago.
		return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),
				System.currentTimeMillis(), android.text.format.DateUtils.DAY_IN_MILLIS).toString();
	}
}
