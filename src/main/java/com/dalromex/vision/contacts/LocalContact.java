package com.dalromex.vision.contacts;

import com.jalvatra.contact.Contact;

/**
 * A contact of the phone's address book, filled in by the repositories from the provider's rows.
 */
public final class LocalContact extends Contact {

	public LocalContact() {
		super();
	}

	/**
	 * The repositories set the id before the contact is put into any map keyed by it.
	 */
	public final void setId(long id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Adds a number or address of the given entry type; an equal entry is not added twice.
	 */
	static void addEntry(LocalContact contact, String uri, int type) {
		contact.addEntry(uri, type);
	}
}
