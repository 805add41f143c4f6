/*
 * The first test opens contact details for a bare login and presses edit, which should start a
 * contact insert prefilled with that login. It then adds the contact to the test phone book and
 * returns its URI as the editor's result. After that, the contact cache should resolve the login
 * to the new display name. The second test saves a chat contact by its address: the activity
 * finishes with the contact as its result, and the row is stored in the app's xmpp_contacts table.
 */
package com.dalromex.vision.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.service.xmpp.XmppContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Adding an address to the phone book, and adding a chat contact by its address. */
@RunWith(RobolectricTestRunner.class)
public class ContactAddingTest {

    private PhoneBook phoneBook;

    @Before
    public void setUp() {
        // Resets the app database before the phone book provider is registered, so each test sees
        // only the contacts it adds.
        ContactsTesting.reset();
        phoneBook = PhoneBook.install();
    }

    @Test
    public void aLoginAddedToThePhoneBookShowsUnderTheNewContactsName() {
        // The extra is a login with no digits, so it stands for an address that is not a phone
        // number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("EXTRA_CONTACT_SIP_URI", "anna.k");
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        // Edit starts the system contact editor for a result rather than editing in place, which
        // is why the next started activity-for-result is checked.
        info.findViewById(R.id.contact_info_edit).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, editor.intent.getAction());
        assertEquals("anna.k", editor.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        long id = phoneBook.add("Anna K");
        shadowOf(info).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        // The second argument is passed as the code under test is called; the check is that the
        // login now maps to "Anna K".
        assertEquals("Anna K", VippieApplication.getContactCache().findContactByName("anna.k", true).getName());
    }

    @Test
    public void aChatContactIsAddedByItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmppContactActivity.class)
                .putExtra("jid", "alice@jabber.example");
        XmppContactActivity activity = Robolectric.buildActivity(XmppContactActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.xmpp_contact_name)).setText("Alice");
        // Saving should both finish the activity with a result and write the contact to the
        // database; both are asserted below.
        activity.findViewById(R.id.xmpp_contact_save).performClick();

        assertTrue(activity.isFinishing());
        XmppContact contact = shadowOf(activity).getResultIntent().getParcelableExtra("contact");
        assertEquals("alice@jabber.example", contact.getUri().getPlainUri());
        // Reads the app's own table directly to show the contact was stored, not only returned.
        Cursor saved = DatabaseHelper.getDatabase().query("xmpp_contacts", new String[] { "jid", "name" }, null, null, null, null, null);
        assertTrue(saved.moveToFirst());
        // Joining the two columns checks address and name in one assertion.
        assertEquals("alice@jabber.example Alice", saved.getString(0) + " " + saved.getString(1));
        saved.close();
    }
}
