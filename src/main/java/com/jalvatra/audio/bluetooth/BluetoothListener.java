package com.jalvatra.audio.bluetooth;

/**
 * Told when the headset audio connection comes up or goes down.
 */
public interface BluetoothListener {
	/**
	 * True when the headset audio link came up, false when it went down.
	 */
	void onConnectionChanged(boolean connected);
}
