/*
 * On Yes in the username dialog, checks the typed name through ProfileManager. It queues the -1
 * error toast unless the answer is exactly "200", and finishes the screen in both cases.
 */
package com.dalromex.vision.features.profile;

import android.content.DialogInterface;

final class ProfileSaveClickListener implements DialogInterface.OnClickListener {
	
	final MyProfileActivity activity;

	ProfileSaveClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String result= new ProfileManager().checkUsername(activity.vippieIdField.getText().toString());
		 
		if(!"200".equals(result)){
			activity.handler.sendEmptyMessage(-1);
	        
	    }
		activity.finish();
	}
}
