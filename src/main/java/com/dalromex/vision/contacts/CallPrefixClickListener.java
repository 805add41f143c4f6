/*
 * On click, calls the current entry's URI user with "00" prepended through
 * ContactInfoActivity.callWithPrefix, e.g. user 4812345 becomes 004812345.
 */
package com.dalromex.vision.contacts;

import android.view.View;

final class CallPrefixClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	
	CallPrefixClickListener(ContactInfoActivity contactinfoactivity) {
		super();
		this.activity = contactinfoactivity;
	}
	
	@Override
	public final void onClick(View v) {
		ContactInfoActivity.callWithPrefix(this.activity, "00" + this.activity.contact.getCurrentEntry().getUri().getUser());
	}
}
