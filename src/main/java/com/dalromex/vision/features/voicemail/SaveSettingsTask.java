/*
 * Background task that posts the given settings through VoicemailService and then closes
 * MainVoicemailActivity. The activity is closed whether the save succeeds, fails or is cancelled.
 */
package com.dalromex.vision.features.voicemail;

import android.widget.Toast;

import com.dalromex.vision.R;

final class SaveSettingsTask extends VoicemailTask {
	private VoicemailSettings settings;
	private boolean saved;
	
	@Override
	protected final Object doInBackground(Object... params) {
		saved = VoicemailService.saveSettings(settings);
		return null;
	}
	
	public SaveSettingsTask(MainVoicemailActivity activity, VoicemailSettings settings, String title, String message) {
		super(activity, title, message);
		this.settings = settings;
	}
	
	@Override
	protected final void onSuccess() {
		if (!saved)
			Toast.makeText(activity, R.string.voicemail_error_saving_settings, Toast.LENGTH_LONG).show();		
		// The screen closes even after a failed save, and the toast is the user's only sign of the
		// failure.
		activity.finish();
	}
	
	@Override
	protected final void onCancelled() {
		// Must come before super.onCancelled, which sets the activity field to null.
		activity.finish();
		super.onCancelled();
	}
}
