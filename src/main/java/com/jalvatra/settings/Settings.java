package com.jalvatra.settings;

/**
 * Dialpad feedback settings read when the dialpad is shown.
 */
public interface Settings {
	/**
	 * Read each time the dialpad is shown, so a change applies the next time it opens.
	 */
	boolean isDialpadSoundEnabled();

	boolean isDialpadVibrationEnabled();
}
