/*
 * Click listener that delegates to ContactInfoActivity.showContactActions for the activity it was
 * created with.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class ContactActionClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	
	ContactActionClickListener(ContactInfoActivity contactinfoactivity) {
		super();
		this.activity = contactinfoactivity;
	}
	
	@Override
	public final void onClick(View v) {
		ContactInfoActivity.showContactActions(this.activity);
	}
}
