package com.dalromex.vision.contacts;

import android.widget.ListView;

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
        VippieApplication.getSipManager().getContactStore().load();
    }

    /**
     * The names the list shows once it holds the expected number of rows; the rows are loaded on
     * a worker thread.
     */
    static List<String> names(ListView list, int expected) throws InterruptedException {
        ProviderAccount.await(() -> list.getAdapter().getCount() == expected, expected + " contacts listed");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ContactListAdapter) list.getAdapter().getItem(i)).getContact().getName());
        }
        return names;
    }
}
