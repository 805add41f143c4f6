package com.jalvatra.audio.bluetooth;

/**
 * Routes call audio to a Bluetooth headset over SCO, where the platform allows it.
 */
public interface BluetoothControl {
	/**
	 * Call before the other methods; release undoes what it sets up.
	 */
	void init();

	void release();

	boolean isConnected();

	void setConnected(boolean value);

	void setListener(BluetoothListener listener);
}
