/*
 * Avatar manager callback for the profile screen. Download start and finish are ignored. A failed
 * download posts a runnable to the activity handler, which reloads the local avatar on the UI
 * thread.
 */
package com.dalromex.vision.features.profile;

import com.dalromex.vision.features.avatar.AvatarCallback;

final class ProfileAvatarListener implements AvatarCallback {
	
	final MyProfileActivity activity;

	ProfileAvatarListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStarted() {

		
	}

	@Override
	public void onDownloadFinished(String avatar) {
		
	}

	@Override
	public void onDownloadFailed() {
		activity.handler.post(new AvatarRefreshRunnable(this));
	}
}
