/*
 * Single-login version of the avatar check. It asks the server about one login, updates or inserts
 * that login's row, and for a live avatar downloads the thumbnail at once instead of waiting for a
 * pending sweep. A deleted avatar marks the row downloaded and removes both image files, and row
 * updates follow the same rules as the bulk check.
 */
package com.dalromex.vision.features.avatar;

import android.content.ContentValues;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatra.util.LogFacade;

final class AvatarLookupTask implements Runnable {

	final AvatarManager manager;
	final String login;

	AvatarLookupTask(AvatarManager manager, String login) {
		this.manager = manager;
		this.login = login;
	}

	public final void run(){
		LogFacade.debug("Avatar manager: check avatar");

		// Null on any request failure or when the reply is not a single JSON object, in which case
		// nothing changes.
		String resultStr = AvatarManager.checkAvatarByLogin(login);
		String login2;
		if (resultStr != null) {
			try {
				JSONObject resultObject = new JSONObject(resultStr);
				// The row key is taken from the reply's "l" as a decimal string.
				login2 = String.valueOf(resultObject.getLong("l"));

				if(resultObject.getString("fe").equals("0")){
					//Deleted avatar
					if (manager.hasAvatar(login2)) {
						manager.updateAvatarRecord(login2, resultObject.getString("ts"),"1");
					} else { 
						ContentValues values = new ContentValues();
						values.put("vippie_login", login2);
						values.put("avatar_last_change", resultObject.getString("ts"));
						values.put("downloaded", "1");
						values.put("avatar_thumbnail_fialename", "null");
						values.put("avatar_filename", "null");
						manager.database.insert("vippie_avatars", null, values);
					}
					//DELETE AVATAR FROM FILESYSTEM
					File avatarFileToDelete = new File("/sdcard/Vippie/avatars/"+login2+".jpg");
					avatarFileToDelete.delete();
					File thumbnailFileToDelete = new File("/sdcard/Vippie/avatars/"+login2+"_thumbnail.jpg");
					thumbnailFileToDelete.delete();

				} else {
					if (manager.hasAvatar(login2)) {

						//Check if this avatar is added to database
						if (!manager.getLastChange(login2).equals(resultObject.getString("ts"))){ 

							manager.updateAvatarRecord(login2,resultObject.getString("ts"),"0"); 

						} else {
							LogFacade.debug("This avatar timestamp is in database, not added");
						}
					} else { 
						ContentValues values = new ContentValues();
						values.put("vippie_login", login2);
						values.put("avatar_last_change", resultObject.getString("ts"));
						values.put("downloaded", "0");
						values.put("avatar_thumbnail_fialename", "null");
						values.put("avatar_filename", "null");
						manager.database.insert("vippie_avatars", null, values);
					}

					// The thumbnail is fetched even when the stored change time already matched,
					// so a repeated lookup downloads it again.
					int downloadThumbnailResult = manager.downloadAvatar(login2, 70, 70,AvatarType.THUMBNAIL);

					// On success code 2, the thumbnail name is stored, the full-size entry is
					// cleared and downloaded is set to "1"; listeners are then told through
					// notifyAvatarsChanged.
					if (downloadThumbnailResult == 2){
						String fileName = login2+"_thumbnail.jpg";
						ContentValues tN = new ContentValues();
						tN.put("avatar_thumbnail_fialename", fileName);
						manager.database.update("vippie_avatars", tN, "vippie_login = ?", new String[]{login2});
						manager.setAvatarFilename(login2, "null");
						File avatarFileToDelete = new File("/sdcard/Vippie/avatars/"+login2+".jpg");
						avatarFileToDelete.delete();
						ContentValues av = new ContentValues();
						av.put("downloaded", "1");

						manager.database.update("vippie_avatars", av, "vippie_login = ?", new String[]{String.valueOf(login2)});
						manager.notifyAvatarsChanged();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reports the downloaded flag for the requested login, which is null when that login has
		// no row.
		LogFacade.debug("Avatar manager state for"+login+" is " + manager.isDownloaded(login));

	}
}
