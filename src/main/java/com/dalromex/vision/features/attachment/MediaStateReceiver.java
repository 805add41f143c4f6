package com.dalromex.vision.features.attachment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The storage of the recording went away (its sample is dropped) or came back (the screen no
 * longer says the recording was stopped).
 */
final class MediaStateReceiver extends BroadcastReceiver {

	private final AudioRecordActivity activity;

	MediaStateReceiver(AudioRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			// The sample's file is on the storage that is going away, so it is dropped along with
			// its length.
			activity.recorder.delete();
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			// The flag is cleared before the controls are drawn again, so they show the storage as
			// usable.
			activity.sampleInterrupted = false;
			activity.updateControls();
		}
	}
}
