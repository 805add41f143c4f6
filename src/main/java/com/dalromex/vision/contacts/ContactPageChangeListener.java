/*
 * When the contact info page flow switches page, reloads the avatar and header for the new page.
 * It then refreshes the adapter, a step that is skipped while the adapter is null.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.widget.viewflow.PageChangeListener;

final class ContactPageChangeListener implements PageChangeListener {
	final ContactInfoActivity activity;
	
	ContactPageChangeListener(ContactInfoActivity contactinfoactivity) {
		super();
		this.activity = contactinfoactivity;
	}
	
	@Override
	public final void onPageChanged(int position) {
		this.activity.reloadAvatar();
		this.activity.updateHeader();
		if (this.activity.adapter != null) this.activity.adapter.notifyDataSetChanged();
	}
}
