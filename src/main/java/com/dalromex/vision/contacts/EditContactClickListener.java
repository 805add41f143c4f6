/*
 * Click listener that delegates to ContactInfoActivity.editContact for the activity it was created
 * with.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class EditContactClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	
	EditContactClickListener(ContactInfoActivity contactinfoactivity) {
		super();
		this.activity = contactinfoactivity;
	}
	
	@Override
	public final void onClick(View v) {
		ContactInfoActivity.editContact(this.activity);
	}
}
