/*
 * Base for the voicemail background tasks. It shows a cancelable progress dialog from construction
 * until the task ends, and dismissing that dialog cancels the task. On completion it calls the
 * subclass's onSuccess, but only while the activity is not finishing. After completing or
 * cancelling, it unlocks the activity's orientation and drops its reference to the activity.
 */
package com.dalromex.vision.features.voicemail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

abstract class VoicemailTask extends AsyncTask implements DialogInterface.OnDismissListener {
	private String title;
	private String message;
	ProgressDialog progressDialog;
	protected MainVoicemailActivity activity;
	
	protected abstract void onSuccess();
	
	@Override
	protected void onPostExecute(Object result) {
		// The cast only succeeds for null or a Void, and the subclasses shown return null from
		// doInBackground.
		super.onPostExecute((Void) result);
				
		setProgressVisible(false);
		if (!activity.isFinishing())
			onSuccess();
		// Must follow onSuccess, which still reads the activity field that this call sets to null.
		releaseActivity();
	}
	
	public VoicemailTask(MainVoicemailActivity activity, String title, String message) {
		super();
		this.message = message;
		this.title = title;
		this.activity = activity;
		setProgressVisible(true);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		setProgressVisible(false);		
		releaseActivity();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Has no effect when the constructor already showed the dialog, because a new dialog is
		// only created while none is held.
		if (message != null)
			setProgressVisible(true);
	}
	
	private void setProgressVisible(boolean visible) {
		if (!activity.isFinishing()) {
			if (visible) {
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(activity, title, message);
					progressDialog.setCancelable(true);
					progressDialog.setOnDismissListener(this);				
				}
			} else {
				if (progressDialog != null) {				
					progressDialog.dismiss();
					// Clearing the field lets a later call know there is no dialog left to
					// dismiss.
					progressDialog = null;
				}
			}
		}
	}
	
	/**
	 * Runs on any dismissal, including the user backing out of the cancelable dialog, and asks the
	 * task to cancel.
	 */
	public final void onDismiss(DialogInterface dialog) {
		cancel(true);
	}
	
	private void releaseActivity() {
		MainVoicemailActivity.unlockOrientation(activity);
		activity = null;
	}
}
