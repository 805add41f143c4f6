/*
 * Uploads the activity's profile in the background. If the server answers 200, the email is saved
 * locally, and the "NULL" marker is saved as an empty string. Any other code, including 0 from a
 * failed upload, is sent to the activity's handler as an empty message whose what is that code.
 */
package com.dalromex.vision.features.profile;

import android.os.AsyncTask;

final class ProfileSaveTask extends AsyncTask {
					
		final MyProfileActivity activity;
		ProfileSaveTask(MyProfileActivity activity) {
			this(activity, (byte) 0);
		}
		private ProfileSaveTask(MyProfileActivity activity, byte unused) {
			super();
			this.activity = activity;
		}
		@Override
		protected final Object doInBackground(Object... params) {
			if (activity.userProfile != null) {
				ProfileManager profileManager=new ProfileManager();
				int response = profileManager.uploadProfile(activity.userProfile);
				if (response == 200) {
					// store new email address locally
					if (!"NULL".equals(activity.userProfile.getEmail())) {										
						profileManager.storeEmail(activity.userProfile.getEmail());
					} else {
						profileManager.storeEmail("");
					}
				} else 	{
					activity.handler.sendEmptyMessage(response);
				}
			}
			return null;
		}
	}
