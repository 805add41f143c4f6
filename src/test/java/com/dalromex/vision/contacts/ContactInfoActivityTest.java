/*
 * Each test registers the test phone book and opens the contact details screen through the
 * EXTRA_CONTACT_ID extra. It then reads the rows straight from the list adapters: names, typed
 * numbers, matching call log entries, the free chat button of an app user's number, and a rate
 * fetched from the provider. The transfer test goes further. It picks a contact in the contacts
 * list in transfer mode, opens its details from the captured intent, taps the call button, and
 * feeds that result back into the contacts list, which should finish with the same URI.
 */
package com.dalromex.vision.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.messages.MessagesActivity;
import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.ProviderServer;

/** A contact's details: its numbers and calls, a number's rate, and the number a call is transferred to. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoActivityTest {

    private PhoneBook phoneBook;

    @Before
    public void setUp() {
        ContactsTesting.reset();
        phoneBook = PhoneBook.install();
    }

    /**
     * Builds the details screen through setup, so it is created, started and resumed before any
     * view is read.
     */
    private static ContactInfoActivity details(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("EXTRA_CONTACT_ID", id);
        return Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheContactsNameNumbersAndCalls() {
        // The phone book gives the numbers types by position: the first is Mobile and the second
        // Home.
        long id = phoneBook.add("Anna Nowak", "600100200", "+48 22 123 45 67");
        // Of these two calls only the first matches one of the contact's numbers; the second, to
        // 700100200, should not be listed.
        VippieApplication.getCallLogs().addCall(SipUri.create("int600100200", "", "600100200", ""), 1, 42, new Date());
        VippieApplication.getCallLogs().addCall(SipUri.create("int700100200", "", "700100200", ""), 1, 10, new Date());
        ContactInfoActivity activity = details(id);

        assertEquals("Anna Nowak", ((TextView) activity.findViewById(R.id.contact_info_name)).getText().toString());
        ListView numbers = (ListView) activity.findViewById(R.id.contact_info_numbers);
        List<String> shown = new ArrayList<String>();
        // Each row is built from the adapter with getView instead of being read from the list's
        // laid-out children.
        for (int i = 0; i < numbers.getAdapter().getCount(); i++) {
            View row = numbers.getAdapter().getView(i, null, numbers);
            shown.add(((TextView) row.findViewById(R.id.contacts_info_numbers_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.contacts_info_numbers_number)).getText());
        }
        // Home is listed before Mobile even though the mobile number was added first, so the
        // screen orders the numbers itself.
        assertEquals(List.of("Home +48 22 123 45 67", "Mobile 600100200"), shown);

        ListView calls = (ListView) activity.findViewById(R.id.contact_info_calls);
        // One call, because 700100200 belongs to no number of this contact.
        assertEquals(1, calls.getAdapter().getCount());
        View call = calls.getAdapter().getView(0, null, calls);
        // The 42 given as the call's duration is shown as minutes and seconds, "00:42".
        assertEquals("00:42", ((TextView) call.findViewById(R.id.calllog_row_duration)).getText().toString());
    }

    @Test
    public void theFreeChatButtonOfAnAppUsersNumberOpensTheChatWithIt() {
        // The number must be registered as an app user before the screen loads, or its row would
        // not offer the free chat button.
        ContactsTesting.appUser("602300400", "joanna");
        long id = phoneBook.add("Joanna Smith", "602300400");
        ContactInfoActivity activity = details(id);
        ListView numbers = (ListView) activity.findViewById(R.id.contact_info_numbers);
        numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.vippie_freesms).performClick();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the phone number, not by the login "joanna".
        assertEquals("602300400", chat.getStringExtra("EXTRA_ADDRESS"));
    }

    @Test
    public void theRateOfANumberIsCheckedAtTheProvider() throws Exception {
        // The rate check asks the provider server, so it must be running before the button is
        // pressed.
        ProviderServer.start();
        long id = phoneBook.add("John Smith", "+44 20 7946 0000");
        ContactInfoActivity activity = details(id);
        ListView numbers = (ListView) activity.findViewById(R.id.contact_info_numbers);
        // The contact has a single number, so row 0 is "+44 20 7946 0000".
        numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.call_checkrate_check).performClick();

        // The rate arrives asynchronously, so each poll builds the row again to see the adapter's
        // current data, until "0.02" is shown.
        ProviderAccount.await(() -> "0.02".equals(((TextView) numbers.getAdapter().getView(0, null, numbers)
                .findViewById(R.id.call_rate)).getText().toString()), "call rate shown");
    }

    @Test
    public void aNumberChosenForATransferGoesBackToTheCall() throws Exception {
        long id = phoneBook.add("Jan Kowalski", "601200300");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
        // The mode travels in the intent, so the details screen opened later can read it from the
        // forwarded intent.
        ContactsActivity.putMode(ContactsMode.PICK_PHONE_NUMBER_FOR_TRANSFER, intent);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        // Waits for the worker-loaded list to show its one contact before clicking position 0.
        ContactsTesting.names(list, 1);
        list.performItemClick(null, 0, 0);
        // In transfer mode, a click opens the details screen for a result instead of calling; the
        // intent must carry the picked contact's id.
        Intent details = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(id, details.getLongExtra("EXTRA_CONTACT_ID", -1));

        // Built from the intent the contacts list sent, so the details screen sees the transfer
        // mode.
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, details).setup().get();
        ListView numbers = (ListView) info.findViewById(R.id.contact_info_numbers);
        View row = numbers.getAdapter().getView(0, null, numbers);
        // In transfer mode the SMS row is hidden and only the call action is left.
        assertEquals(View.GONE, row.findViewById(R.id.contact_int_sms_row).getVisibility());
        row.findViewById(R.id.contact_int_call).performClick();
        assertTrue(info.isFinishing());
        SipUri uri = shadowOf(info).getResultIntent().getParcelableExtra("uri");
        // The user part is the number prefixed with "int", so 601200300 becomes int601200300.
        assertEquals("int601200300", uri.getUser());

        // Handing the details result back should make the contacts list finish with the same URI,
        // which then goes back to the call.
        shadowOf(contacts).receiveResult(details, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertTrue(contacts.isFinishing());
        assertEquals(uri, shadowOf(contacts).getResultIntent().getParcelableExtra("uri"));
    }
}
