/*
 * Handler bound to the Looper of the thread that creates the AvatarManager. It turns a scheduled
 * check message into a server fetch that starts from the newest change time already stored.
 */
package com.dalromex.vision.features.avatar;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.dalromex.vision.DatabaseHelper;
import com.jalvatra.util.LogFacade;

final class AvatarHandler extends Handler {
	
	final AvatarManager manager;

	AvatarHandler(AvatarManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		// Must equal the what value posted by scheduleCheck, or scheduled checks fall through
		// unhandled.
		final int CHECK = 0;
		
		switch (msg.what) {
		
			/* Check for avatars changed since the newest known change */
			case CHECK:{
				
				if (manager.database == null) {
					manager.database = DatabaseHelper.getDatabase();
				}
				
				// Descending string order puts the latest time first, which matches time order for
				// same-format ISO timestamps; an empty table falls back to a fixed earliest
				// timestamp.
				Cursor c = manager.database.query(true,"vippie_avatars",new String[]{"avatar_last_change"},null , null, null, null, "avatar_last_change DESC", null);
				
				String newestALC = null;
				
				if (c.moveToFirst()) {
					newestALC = c.getString(0);
					c.close();
					LogFacade.debug("Newest alc is: "+newestALC);
				} else { 
					c.close();
				} 
				
				if (newestALC != null) {
					manager.fetchAvatarsSince(newestALC);
				} else {
					manager.fetchAvatarsSince("1900-01-01T00:00:00");
				}
			break;
			}
		}
	}
}
