package com.dalromex.vision.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalromex.vision.R;

/**
 * The contact's details in a dialog window, with a close button and a button that goes on to the
 * contacts list.
 */
public class ContactInfoActivityPopup extends ContactInfoActivity {

    final AbortHandler abortHandler = new AbortHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        View close = findViewById(R.id.contact_info_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new PopupCloseListener(this));
        View contacts = findViewById(R.id.contact_info_contacts);
        contacts.setVisibility(View.VISIBLE);
        contacts.setOnClickListener(new PopupContactsListener(this));
    }

    /** Leaves the popup for the contacts list. */
    final class AbortHandler {
        /** The caller gets no result from the popup; the list is started the way the popup was. */
        void handleAborting(Intent next) {
            next.putExtras(getIntent());
            setResult(RESULT_CANCELED);
        }
    }
}
