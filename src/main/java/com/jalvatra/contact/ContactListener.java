package com.jalvatra.contact;

/**
 * Receives a notification whenever the set of contacts changes.
 */
public interface ContactListener
{
	/**
	 * Called when contacts are changed.
	 */
	public void onContactsChanged();
}
