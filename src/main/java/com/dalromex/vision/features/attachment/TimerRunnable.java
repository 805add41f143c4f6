package com.dalromex.vision.features.attachment;

/**
 * Shows the recording's time again; it posts itself once a second while the recorder runs.
 */
final class TimerRunnable implements Runnable {

	private final AudioRecordActivity activity;

	TimerRunnable(AudioRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// All state lives in the activity; this only calls into it.
		activity.updateTimer();
	}
}
