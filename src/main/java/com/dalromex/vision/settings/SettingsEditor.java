package com.dalromex.vision.settings;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes the settings kept in the app's SharedPreferences. Values set through get(key)
 * are kept pending until commit or apply; reads see what is stored.
 */
public final class SettingsEditor {

	/** One setting: its stored value, read as the type asked for, and its pending new value. */
	public final class Entry {
		private final String key;

		Entry(String key) {
			this.key = key;
		}

		public final Entry set(String value) {
			editor().putString(key, value);
			return this;
		}

		public final Entry set(boolean value) {
			editor().putBoolean(key, value);
			return this;
		}

		public final Entry set(int value) {
			editor().putInt(key, value);
			return this;
		}

		public final Entry set(long value) {
			editor().putLong(key, value);
			return this;
		}

		/** The value as text, "" when unset. */
		public final String getString() {
			return string(key, "");
		}

		/** The value as a number, 0 when unset or not a number. */
		public final int getInt() {
			return number(key, 0);
		}

		/** The value as a long number, 0 when unset or not a number. */
		public final long getLong() {
			try {
				return Long.parseLong(getString().trim());
			} catch (NumberFormatException ex) {
				return 0L;
			}
		}

		/** The value as a flag, false when unset. */
		public final boolean getBoolean() {
			return flag(key, false);
		}
	}

	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SettingsEditor(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public final Entry get(String key) {
		return new Entry(key);
	}

	/** Writes the pending values at once. */
	public final synchronized void commit() {
		editor().commit();
		editor = null;
	}

	/** Writes the pending values in the background. */
	public final synchronized void apply() {
		editor().apply();
		editor = null;
	}

	/** Marks every setting for removal, so each getter gives its default after commit or apply. */
	public final void reset() {
		// key by key, so listeners of the preferences hear which keys went
		for (String key : preferences.getAll().keySet()) {
			editor().remove(key);
		}
	}

	/**
	 * Puts the stored values into the given preferences, such as a preference screen's, and
	 * writes them there. The app's own preferences are the store itself, so nothing is copied.
	 */
	public final void load(SharedPreferences target) {
		if (target != preferences) {
			SharedPreferences.Editor to = target.edit();
			copy(preferences, to);
			to.commit();
		}
	}

	/** Takes the values of the given preferences as pending values of the store. */
	public final void save(SharedPreferences source) {
		if (source != preferences) {
			copy(source, editor());
		}
	}

	private static void copy(SharedPreferences from, SharedPreferences.Editor to) {
		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				to.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof Integer) {
				to.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				to.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Float) {
				to.putFloat(entry.getKey(), (Float) value);
			} else if (value != null) {
				to.putString(entry.getKey(), value.toString());
			}
		}
	}

	private synchronized SharedPreferences.Editor editor() {
		if (editor == null) {
			editor = preferences.edit();
		}
		return editor;
	}

	/**
	 * Preference screens keep numbers and flags as text and the code keeps them typed, so the
	 * readers accept both.
	 */
	final String string(String key, String defaultValue) {
		Object value = preferences.getAll().get(key);
		return value != null ? value.toString() : defaultValue;
	}

	final int number(String key, int defaultValue) {
		try {
			return Integer.parseInt(string(key, "").trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	final boolean flag(String key, boolean defaultValue) {
		Object value = preferences.getAll().get(key);
		return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
	}
}
