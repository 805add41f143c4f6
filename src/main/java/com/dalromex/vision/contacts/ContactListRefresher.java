/*
 * Runnable that tells the contact info activity's adapter that its data changed, so the list
 * redraws when it runs.
 */
package com.dalromex.vision.contacts;

final class ContactListRefresher implements Runnable {
	final ContactInfoActivity activity;
	
	ContactListRefresher(ContactInfoActivity contactinfoactivity) {
		super();
		this.activity = contactinfoactivity;
	}
	
	@Override
	public final void run() {
		this.activity.adapter.notifyDataSetChanged();
	}
}
