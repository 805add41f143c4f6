/*
 * On click, opens the contacts list popup with list flags 0. The intent goes through the popup's
 * abort handler first, the list popup is then started for a result, and the current popup
 * finishes.
 */
package com.dalromex.vision.contacts;

import android.content.Intent;
import android.view.View;

final class PopupContactsListener implements View.OnClickListener{

	private final ContactInfoActivityPopup popup;

	PopupContactsListener(ContactInfoActivityPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(popup, ContactsActivityPopup.class);
		ContactsActivity.setListFlags(intent, 0);
        popup.abortHandler.handleAborting(intent);
        popup.startActivityForResult(intent, 0);
        popup.finish();
	}
	
}
