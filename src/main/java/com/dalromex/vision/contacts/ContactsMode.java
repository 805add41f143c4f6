package com.dalromex.vision.contacts;

/**
 * What a tap on a contact does: NORMAL opens the contact, PICK_PHONE_NUMBER returns one of its
 * numbers to the caller, PICK_PHONE_NUMBER_FOR_TRANSFER returns the address a call is transferred
 * to.
 */
public enum ContactsMode {
	NORMAL, PICK_PHONE_NUMBER, PICK_PHONE_NUMBER_FOR_TRANSFER
}
