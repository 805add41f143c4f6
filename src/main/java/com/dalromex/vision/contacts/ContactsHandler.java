package com.dalromex.vision.contacts;

import android.os.Handler;
import android.os.Message;

import com.dalromex.vision.service.xmpp.XmppContact;

/**
 * 
 * @class ContactsHandler
 * 
 *        This class is used to process Handler messages sent by other threads
 *        and needs to be processed within contacts activity UI thread.
 * 
 */
final class ContactsHandler extends Handler {

	final ContactsActivity activity;

	ContactsHandler(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1: {
				// Detach from old view list items with
				// all image references.
				activity.contactsList.detachViews();
				// Set the new list to adapter
				ContactRowView[] found = (ContactRowView[]) message.obj;
				// Old rows go back to the cache before the new ones replace them.
				if (activity.rows != null)
					activity.rowCache.recycle(activity.rows);
				activity.rows = found;
				activity.contactsList.setRows(activity.rows);
				// Set the filter - it also starts the filtering
				activity.contactsList.setFilter(activity.searchText);
				break;
			}
			case 2:
				activity.showProgress(true);
				break;
			case 3:
				activity.showProgress(false);
				break;
			case 4: {
				activity.contactsList.refresh();
				break;
			}
			case 5: {
				XmppContact xc = (XmppContact) message.obj;
				XmppContactFilter filter = new XmppContactFilter(xc);
				// The XMPP filter takes effect only on the refresh that follows.
				activity.contactsList.setXmppFilter(filter);
				activity.contactsList.refresh();
				break;
			}
		}
	}
}
