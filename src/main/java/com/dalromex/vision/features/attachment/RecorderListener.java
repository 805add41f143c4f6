package com.dalromex.vision.features.attachment;

/**
 * Told by AudioRecorder of its state (0 idle, 1 recording, 2 playing) and of its errors (1 the
 * storage cannot be used, 2 the recorder or player failed).
 */
public interface RecorderListener {

	/**
	 * Called on each change, and again when a sample is restored or deleted.
	 */
	void onRecorderStateChanged(int state);

	void onRecorderError(int error);
}
