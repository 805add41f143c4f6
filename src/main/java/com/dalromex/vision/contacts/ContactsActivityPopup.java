package com.dalromex.vision.contacts;

import android.os.Bundle;
import android.view.View;

import com.dalromex.vision.R;

/**
 * The contacts list in a dialog window, for picking a contact from another screen; it has a
 * close button.
 */
public class ContactsActivityPopup extends ContactsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The close view is looked up only after super.onCreate, which sets the contacts layout it
        // belongs to.
        super.onCreate(savedInstanceState);
        View close = findViewById(R.id.contacts_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new ContactsPopupCloseListener(this));
    }
}
