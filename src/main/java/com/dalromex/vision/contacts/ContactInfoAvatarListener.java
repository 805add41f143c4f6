/*
 * Reacts to avatar download events for the contact info screen. Only a finished download matters:
 * it logs the key and asks the activity to reload its avatar. Start and failure events are
 * ignored.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.features.avatar.AvatarCallback;
import com.jalvatra.util.LogFacade;

final class ContactInfoAvatarListener implements AvatarCallback {
	final ContactInfoActivity activity;
	
	ContactInfoAvatarListener(ContactInfoActivity contactinfoactivity) {
		super();
		this.activity = contactinfoactivity;
	}
	
	@Override
	public final void onDownloadStarted() {
	}
	
	@Override
	public final void onDownloadFailed() {
	}
	
	@Override
	public final void onDownloadFinished(String key) {
		LogFacade.debug("ContactInfoActivity: new avatar downlaoded " + key);
		this.activity.reloadAvatar();
	}
}
