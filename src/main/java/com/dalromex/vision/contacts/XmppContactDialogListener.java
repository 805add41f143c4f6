/*
 * Handles a choice in the dialog for one XMPP contact: item 0 shows the contact, item 1 starts a
 * chat with it, and any other index does nothing.
 */
package com.dalromex.vision.contacts;

import android.content.DialogInterface;

import com.dalromex.vision.service.xmpp.XmppContact;

final class XmppContactDialogListener implements DialogInterface.OnClickListener {

	final XmppContact contact;
	final ContactsActivity activity;

	XmppContactDialogListener(ContactsActivity activity, XmppContact xc) {
		this.activity = activity;
		this.contact = xc;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.showContact(contact);
		} else if (which == 1) {
			activity.startChat(contact);
		}
	}
}
