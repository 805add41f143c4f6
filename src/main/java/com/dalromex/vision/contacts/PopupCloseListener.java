/*
 * Closes the ContactInfoActivityPopup it was built for when its view is clicked.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class PopupCloseListener implements View.OnClickListener{

	private final ContactInfoActivityPopup popup;

	PopupCloseListener(ContactInfoActivityPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.finish();
	}
	
}
