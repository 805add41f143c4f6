/*
 * Before each test, four phone book contacts are added, one of them without a number, so the
 * contacts tab lists three. The tests wait for the worker-loaded list through
 * ContactsTesting.names. They then check alphabetical order, the row's type-marked number,
 * case-insensitive search by name or digits, the app-users filter, the number returned in pick
 * mode, and deletion after the confirm dialog.
 */
package com.dalromex.vision.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.jalvatra.util.Uri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The contacts tab over the phone's contacts: listing, search, filters, picking and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private PhoneBook phoneBook;

    @Before
    public void setUp() {
        ContactsTesting.reset();
        phoneBook = PhoneBook.install();
        // Numbers keep their spaces as stored; a picked number comes back with those spaces.
        phoneBook.add("Jan Kowalski", "601 200 300");
        phoneBook.add("Anna Nowak", "+48 600 100 200");
        phoneBook.add("Joanna Smith", "602 300 400");
        // A contact with no number is stored with has_phone_number 0 and should never be listed.
        phoneBook.add("No Number");
    }

    @Test
    public void listsThePhoneContactsWithANumberAndFiltersThemBySearch() throws Exception {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contacts_list);
        // Sorted by name, and "No Number" is left out.
        assertEquals(List.of("Anna Nowak", "Jan Kowalski", "Joanna Smith"), ContactsTesting.names(list, 3));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna Nowak", ((TextView) row.findViewById(R.id.contacts_row_name)).getText().toString());
        // "M " marks the first number's type, Mobile, in front of the number as stored.
        assertEquals("M +48 600 100 200", ((TextView) row.findViewById(R.id.contacts_row_number)).getText().toString());

        EditText search = (EditText) activity.findViewById(R.id.contacts_search);
        // "jo" matches only Joanna Smith; "Jan Kowalski" has no "jo" in it.
        search.setText("jo");
        assertEquals(List.of("Joanna Smith"), ContactsTesting.names(list, 1));
        // Search ignores case: "AN" matches Anna, Jan and Joanna.
        search.setText("AN");
        assertEquals(List.of("Anna Nowak", "Jan Kowalski", "Joanna Smith"), ContactsTesting.names(list, 3));
        // Digits match the stored number "601 200 300" even though it contains spaces.
        search.setText("601");
        assertEquals(List.of("Jan Kowalski"), ContactsTesting.names(list, 1));
        search.setText("");
        // An empty search brings back the full list of three.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void theAppUsersFilterKeepsTheContactsWithANumberOfAnAppUser() throws Exception {
        // Registered before the activity loads contacts, so the filter can tell that 602300400
        // belongs to an app user.
        ContactsTesting.appUser("602300400", "joanna");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contacts_list);
        // Waits for the first load to finish, so the filter works on a full list and is not
        // overtaken by the initial load.
        ContactsTesting.names(list, 3);

        activity.findViewById(R.id.contacts_filter_vippie).performClick();
        assertEquals(List.of("Joanna Smith"), ContactsTesting.names(list, 1));
        activity.findViewById(R.id.contacts_filter_all).performClick();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aContactPickedForAChatReturnsItsNumber() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
        ContactsActivity.putMode(ContactsMode.PICK_PHONE_NUMBER, intent);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contacts_list);
        ContactsTesting.names(list, 3);

        // Position 1 in name order is Jan Kowalski.
        list.performItemClick(null, 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picked = shadowOf(activity).getResultIntent().getParcelableExtra("uri");
        // The number comes back exactly as stored, spaces included.
        assertEquals("601 200 300", picked.getPlainUri());
    }

    @Test
    public void aContactIsDeletedOnceTheUserConfirms() throws Exception {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contacts_list);
        ContactsTesting.names(list, 3);

        ContactRowView anna = (ContactRowView) list.getAdapter().getItem(0);
        // The context action reports that it handled the item and shows a confirmation instead of
        // deleting right away.
        assertTrue(anna.getActions().onContextItemSelected(anna, 0, new RoboMenuItem(3)));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the contact through the provider, whose change notice makes the list
        // reload without Anna.
        assertEquals(List.of("Jan Kowalski", "Joanna Smith"), ContactsTesting.names(list, 2));
    }
}
