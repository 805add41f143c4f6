package com.jalvatra.contact;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

/**
 * Interface of contacts importer.
 */
public interface ContactProvider
{
	/**
	 * Finds {@link Contact} by given unique id.
	 * 
	 * @param id
	 *            Id of contact to find.
	 * @param update
	 *            Update flag.
	 * @return {@link Contact} by given unique id.
	 */
	Contact findContactById( long id, boolean update );

	/**
	 * Gets all available contacts.
	 * 
	 * @return all available contacts
	 */
	Contact[] getAllContacts();

	/**
	 * Finds {@link Contact} by given caller id.
	 * 
	 * @param callerId
	 *            Caller id to find.
	 * @return {@link Contact} by given caller id.
	 */
	Contact findContactByName( String callerId, boolean filterNonSIP );

	/**
	 * @return default contact
	 */
	Contact getDefaultContact();

	void removeListener( ContactListener listener );

	void addListener( ContactListener listener );

	/**
	 * Returns a bitmap for the entry, with a callback passed in for delivery.
	 */
	Bitmap getEntryImage( ContactEntry entry, BitmapCallback callback );

	/**
	 * Returns a bitmap for the contact, with a callback passed in for delivery.
	 */
	Bitmap getContactImage( Contact contact, BitmapCallback callback );

	boolean deleteContact( Contact contact );

	Intent getAddIntent();

	Intent getContactIntent( Contact contact );

	Intent getPickIntent();

	/**
	 * Name of the add intent's extra for a generic key such as "intent_insert_phone".
	 */
	String getInsertExtraName( String name );
}
