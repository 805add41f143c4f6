package com.dalromex.vision.contacts;

import android.content.ContentValues;
import android.widget.ListView;

import com.dalromex.vision.DatabaseHelper;
import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.VippieApplication;

import java.util.ArrayList;
import java.util.List;


/** What the contacts tests share. */
final class ContactsTesting {

    private ContactsTesting() {
    }

    /** The app's singletons outlive a test: each test starts with its own database. */
    static void reset() {
        ProviderAccount.freshDatabase();
        // The contact store is reloaded so it reads the new, empty database.
        VippieApplication.getSipManager().getContactStore().load();
    }

    /** The number belongs to the app user with the login, as the provider's list of app users tells. */
    static void appUser(String number, String login) {
        ContentValues user = new ContentValues();
        user.put("phone_number", number);
        user.put("vippie_number", login);
        user.put("vippie_mark", 0);
        DatabaseHelper.getDatabase().insert("vippie_numbers", null, user);
        // Reloading makes the store see the inserted row. Without it, the number would not count
        // as an app user's until the next load.
        VippieApplication.getSipManager().getContactStore().load();
    }

    /**
     * The names the list shows once it holds the expected number of rows; the rows are loaded on
     * a worker thread.
     */
    static List<String> names(ListView list, int expected) throws InterruptedException {
        // The exact count is awaited, so a list still loading is never read.
        ProviderAccount.await(() -> list.getAdapter().getCount() == expected, expected + " contacts listed");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ContactListAdapter) list.getAdapter().getItem(i)).getContact().getName());
        }
        return names;
    }
}
