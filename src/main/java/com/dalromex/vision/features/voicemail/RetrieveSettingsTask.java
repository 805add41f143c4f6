/*
 * Background task that loads the voicemail settings from VoicemailService on a worker thread. Back
 * on the UI thread, it hands them to MainVoicemailActivity, or shows an error toast when nothing
 * was loaded.
 */
package com.dalromex.vision.features.voicemail;

import android.widget.Toast;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

final class RetrieveSettingsTask extends VoicemailTask {
	private VoicemailSettings settings;
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The field carries the result from the worker thread to onSuccess, which runs afterwards
		// on the UI thread.
		settings = VoicemailService.fetchSettings();
		return null;
	}

	public RetrieveSettingsTask(MainVoicemailActivity activity, String title, String message) {
		super(activity, title, message);
	}

	@Override
	protected final void onSuccess() {		
		LogFacade.debug("MainVoicemailActivity retrieved settings : " + settings);		
		// Null means the request threw or its response could not be parsed into settings.
		if (settings == null) {			
			Toast.makeText(activity, R.string.voicemail_error_retrieving_settings, Toast.LENGTH_LONG).show();
		} else {			
			activity.applySettings(settings);
			activity.setSavedSettings(settings);
		}
	}
}
