/*
 * Handles a choice in a dialog that lists a contact's URIs. The chosen index picks the matching
 * entry of helper.getUris(), ContactsActivity handles a call action for it, and then the dialog is
 * dismissed.
 */
package com.dalromex.vision.contacts;

import android.content.DialogInterface;

import com.jalvatra.util.Uri;

final class UriDialogListener implements DialogInterface.OnClickListener {

	final ContactsActivity activity;

	final ContactNumberLabels helper;

	UriDialogListener(ContactsActivity activity, ContactNumberLabels helper) {
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which must be a valid index into this array, so the dialog items must follow the order
		// of getUris().
		Uri uri = helper.getUris()[which];
		activity.handleCallAction(uri);
		dialog.dismiss();
	}

}
