/*
 * Shows a form for a chat address and a name. On save, it writes them to the local xmpp_contacts
 * table and returns the parsed contact to the caller. Any click other than a valid save closes the
 * screen without setting a result, so the caller gets the default cancelled result.
 */
package com.dalromex.vision.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.R;
import com.dalromex.vision.service.xmpp.XmppContact;
import com.dalromex.vision.service.xmpp.XmppUri;

/**
 * Adds a chat contact by its address (jid), with an optional name. The address comes filled in
 * from the extra "jid"; the saved contact goes back to the caller under the extra "contact".
 */
public class XmppContactActivity extends Activity implements View.OnClickListener {

    private EditText addressField;
    private EditText nameField;

    /**
     * Stores the caller's request code in the intent under "request_code".
     */
    public static void setRequestCode(Intent intent, int requestCode) {
        intent.putExtra("request_code", requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmpp_contact);
        addressField = (EditText) findViewById(R.id.xmpp_contact_address);
        nameField = (EditText) findViewById(R.id.xmpp_contact_name);
        String jid = getIntent().getStringExtra("jid");
        if (jid != null) {
            addressField.setText(jid);
        }
        findViewById(R.id.xmpp_contact_save).setOnClickListener(this);
        findViewById(R.id.xmpp_contact_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.xmpp_contact_save) {
            String address = addressField.getText().toString().trim();
            // The address is trimmed first, so a blank address shows an error and leaves the form
            // open.
            if (address.length() == 0) {
                Toast.makeText(this, R.string.empty_number_error, Toast.LENGTH_SHORT).show();
                return;
            }
            XmppContact contact = new XmppContact(XmppUri.parse(address), nameField.getText().toString().trim(), (byte) 0);
            ContentValues values = new ContentValues();
            // Saves the parsed address in its plain form rather than the raw text that was typed.
            values.put("jid", contact.getUri().getPlainUri());
            values.put("name", contact.getName());
            // If the insert conflicts with a constraint of the table, the existing row is replaced
            // instead of failing.
            DatabaseHelper.getDatabase().insertWithOnConflict("xmpp_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            setResult(RESULT_OK, new Intent().putExtra("contact", contact));
        }
        finish();
    }
}
