/*
 * Loads the user profile off the UI thread and then fills MyProfileActivity's fields from it.
 * doInBackground gets the JSON from ProfileManager.fetchProfile, which yields null on any failure.
 * onPostExecute runs on the UI thread: it builds a UserProfile, sets the ID, email and
 * share-number controls, and saves the email locally. It then locks the ID field and closes the
 * progress dialog. If the task is cancelled, a toast is shown instead.
 */
package com.dalromex.vision.features.profile;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

import org.json.JSONObject;

final class ProfileLoadTask extends AsyncTask {

		final MyProfileActivity activity;
		ProfileLoadTask(MyProfileActivity activity) {
			this(activity, (byte) 0);
		}
		private ProfileLoadTask(MyProfileActivity activity, byte unused) {
			super();
			this.activity = activity;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			ProfileManager profileManager=new ProfileManager();
			JSONObject jobj = profileManager.fetchProfile();
			return jobj;
		}

		@Override
		protected final void onPostExecute(Object result) {
			JSONObject jobj = (JSONObject) result;
			// A null result leaves the activity's current profile and fields as they were.
			if (jobj != null) { // update user profile based on JSONObj and update UI
				activity.userProfile = new UserProfile(jobj);
				if (activity.userProfile != null) {
					activity.vippieIdField.setText(activity.userProfile.getUsername());
					activity.emailField.setText(activity.userProfile.getEmail());
					activity.shareNumberCheckBox.setChecked(activity.userProfile.getSharePhone());
				}
				ProfileManager profileManager=new ProfileManager();
				profileManager.storeEmail(activity.userProfile.getEmail());
			}

			// This runs whether or not the fetch succeeded, so any non-empty ID, fetched or
			// already shown, marks the name as edited and makes the field read-only by removing
			// its key listener and focus.
			if (activity.vippieIdField.getText().length() > 0) {
				activity.nameEdited = true;
				activity.vippieIdField.setKeyListener(null);
				activity.vippieIdField.setFocusable(false);
			}

			// The dialog is dismissed only while the activity is not finishing.
			if (!activity.isFinishing()) {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
			}
		}
		@Override
		protected final void onCancelled() {
			LogFacade.debug("MyProfile: profile data obtaining canceled");
			Toast.makeText(activity.appContext, activity.getString(R.string.profile_data_canceled), Toast.LENGTH_LONG)
			.show();
			super.onCancelled();
		}

	}
