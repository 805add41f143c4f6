package com.dalromex.vision.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactProvider;

/**
 * Adds an address, such as a chat's, to the phone book: the phone's editor opens with it as the
 * number. A login, which the phone book can't look up, is then kept with the new contact so that
 * the address shows under the contact's name.
 */
public final class ContactAdder {

    private String address;

    public final void addContact(Activity activity, String address, int requestCode) {
        this.address = address;
        ContactProvider contacts = VippieApplication.getContactCache();
        Intent intent = contacts.getAddIntent();
        intent.putExtra(contacts.getInsertExtraName("intent_insert_phone"), address);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The editor's result: on success its data is the new contact, whose lookup key the login is
     * kept under.
     */
    public final void handleActivityResult(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || address == null) {
            return;
        }
        String login = SipContactStore.normalizeAddress(address);
        if (login.matches("[0-9]*")) {
            return;
        }
        Cursor cursor = activity.getContentResolver().query(data.getData(),
                new String[] { ContactsContract.Contacts.LOOKUP_KEY }, null, null, null);
        String key = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            cursor.close();
        }
        if (key != null) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("sip_login", login);
            DatabaseHelper.getDatabase().insert("contacts", null, values);
            ContactsRepository.getInstance().invalidate();
        }
    }

    public final void handleResult(Activity activity, int resultCode, Intent data) {
        handleActivityResult(activity, resultCode, data);
    }
}
