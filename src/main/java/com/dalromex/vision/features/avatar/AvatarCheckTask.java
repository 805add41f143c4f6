/*
 * Syncs the local avatars table with the server's avatar changes since a timestamp, then downloads
 * thumbnails for logins still marked pending. A deletion entry marks the row downloaded and
 * removes both image files, and a new change time marks the login pending. The pending phase runs
 * even when the check failed, so logins left pending earlier are retried.
 */
package com.dalromex.vision.features.avatar;

import android.content.ContentValues;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.jalvatra.util.LogFacade;

final class AvatarCheckTask implements Runnable {

	final AvatarManager manager;
	final String timestamp;

	AvatarCheckTask(AvatarManager manager, String timestamp) {
		this.manager = manager;
		this.timestamp = timestamp;
	}

	public final void run(){
		LogFacade.debug("Avatar manager: check for avatars");

		String resultStr = AvatarManager.checkAvatars(timestamp);
		String alc;
		if (resultStr != null) {
			String login;
			try {
				JSONArray resultArray = new JSONArray(resultStr);
				for(int i = 0; i<resultArray.length(); i++){

					// Entries give the login as a number in "l", the change time in "ts", and "fe"
					// of "0" for a removed avatar; the login is kept as a decimal string to match
					// the table key.
					login = String.valueOf(resultArray.getJSONObject(i).getLong("l"));

					if(resultArray.getJSONObject(i).getString("fe").equals("0")){

						//Deleted avatar
						if (manager.hasAvatar(login)) {
							manager.updateAvatarRecord(login,resultArray.getJSONObject(i).getString("ts"),"1");
						} else { 
							ContentValues values = new ContentValues();
							values.put("vippie_login", login);
							values.put("avatar_last_change", resultArray.getJSONObject(i).getString("ts"));
							values.put("downloaded", "1");
							values.put("avatar_thumbnail_fialename", "null");
							values.put("avatar_filename", "null");
							manager.database.insert("vippie_avatars", null, values);
						} 

						//DELETE AVATAR FROM FILESYSTEM
						File avatarFileToDelete = new File("/sdcard/Vippie/avatars/"+login+".jpg");
						avatarFileToDelete.delete();
						File thumbnailFileToDelete = new File("/sdcard/Vippie/avatars/"+login+"_thumbnail.jpg");
						thumbnailFileToDelete.delete();

					} else {
						//Downloaded avatar

						if (manager.hasAvatar(login)) {

							alc = manager.getLastChange(login);

							//Check if this avatar is added to database
							if (!alc.equals(resultArray.getJSONObject(i).getString("ts"))){ 

								// A known login whose stored change time differs from "ts" is
								// reset to downloaded "0" with both filenames set to "null", which
								// places it on the pending list below. For example, an older
								// stored time makes the login pending, while an equal one leaves
								// the row unchanged.
								manager.updateAvatarRecord(login,resultArray.getJSONObject(i).getString("ts"),"0"); 

							} else {
								LogFacade.debug("This avatar timestamp is in database, not added");
							}
						} else { 
							ContentValues values = new ContentValues();
							values.put("vippie_login", login);
							values.put("avatar_last_change", resultArray.getJSONObject(i).getString("ts"));
							values.put("downloaded", "0");
							values.put("avatar_thumbnail_fialename", "null");
							values.put("avatar_filename", "null");
							manager.database.insert("vippie_avatars", null, values);
						}
					}
				}

			} catch (JSONException e) {
				// A malformed entry stops processing of the remaining entries, but the pending
				// downloads below still run.
				e.printStackTrace();
			}
		} 

		//Avatar download needed request
		List<String> downloadedList =  manager.getPendingLogins();
		String downloadThumbnailResult;
		for(int j = 0; j < downloadedList.size(); j++){
			String logins = downloadedList.get(j);
			downloadThumbnailResult = String.valueOf(manager.downloadAvatar(logins, 70, 70,AvatarType.THUMBNAIL));
			// downloadAvatar returns 2 only after saving a 2xx reply. In that case the thumbnail
			// name is stored, any full-size file is dropped and the row is set to downloaded "1".
			// A failed download stays "0" for the next check.
			if (downloadThumbnailResult.equals("2")){
				String fileName = logins+"_thumbnail.jpg";
				ContentValues tN = new ContentValues();
				tN.put("avatar_thumbnail_fialename", fileName);
				manager.database.update("vippie_avatars", tN, "vippie_login = ?", new String[]{logins});
				manager.setAvatarFilename(logins, "null");
				File avatarFileToDelete = new File("/sdcard/Vippie/avatars/"+logins+".jpg");
				avatarFileToDelete.delete();
				ContentValues av = new ContentValues();
				av.put("downloaded", "1");

				manager.database.update("vippie_avatars", av, "vippie_login = ?", new String[]{String.valueOf(logins)});
				manager.notifyAvatarsChanged();
			}
			LogFacade.debug("Avatar manager state for"+ logins +" is " + manager.isDownloaded(logins));
		}
	}
}
