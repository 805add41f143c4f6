/*
 * Background fetch of one login's full-size avatar, started by getAvatarPath when the file is
 * missing; it does nothing until a thumbnail filename has been recorded.
 */
package com.dalromex.vision.features.avatar;

import com.jalvatra.util.LogFacade;

final class AvatarDownloadTask implements Runnable {

	final AvatarManager manager;
	final String login;

	AvatarDownloadTask(AvatarManager manager, String login) {
		this.manager = manager;
		this.login = login;
	}

	public final void run(){
		//Only download the full size avatar when a thumbnail is known

		if ( !"null".equals(manager.getThumbnailFilename(login)) ){

			LogFacade.debug("Avatar get for: "+login);

			int avatarFullSizeResult = manager.getFullSize(String.valueOf(login));

			// On success the stored file name lets later lookups find the image, and each listener
			// gets onDownloadFinished with the login.
			if (avatarFullSizeResult == 2) {
				//UPDATE AVATAR
				manager.setAvatarFilename(login, login+".jpg");
				
				for (AvatarCallback l : manager.listeners) {
					l.onDownloadFinished(login);
				}
				LogFacade.debug("Added avatar full size for: "+login);
			} else {
				LogFacade.debug("Problem downloading avatar full size for: "+login);
			}
		}
	}
}
