/*
 * Reloads the locally stored avatar and sets it on the profile screen's avatar view. Nothing
 * changes when no bitmap loads or the view is not set. ProfileAvatarListener posts it to the
 * activity handler.
 */
package com.dalromex.vision.features.profile;

import android.graphics.Bitmap;

final class AvatarRefreshRunnable implements Runnable {
	
	final ProfileAvatarListener listener;

	AvatarRefreshRunnable(ProfileAvatarListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		Bitmap bitmap = ProfileManager.loadAvatar();
	  	  
	  	if(bitmap != null){
	  		if(listener.activity.avatarImage!=null)
	  			listener.activity.avatarImage.setImageBitmap(bitmap);
	  	}
	}
}
