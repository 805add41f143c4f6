/*
 * Handles taps on a row's international SMS button and row. It builds a SIP URI whose user is the
 * normalized number prefixed with "int" (123 becomes int123), also passes the bare number, and
 * opens the call mode dialog with that URI.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.SipUri;

final class IntCallClickListener implements View.OnClickListener {

    private final ContactEntry contact;
    final ContactNumbersAdapter adapter;

    IntCallClickListener(ContactNumbersAdapter adapter, ContactEntry ce) {
        this.adapter = adapter;
        contact = ce;
    }

    @SuppressWarnings("static-access")
    @Override
    public void onClick(View v) {

        String number = SipContactStore.normalizeNumber(this.contact.getUri().getPlainUri());
		SipUri uri = SipUri.create("int" + number, "", number, "");
		
		VippieApplication.showCallModeDialog(adapter.context, uri);
	}

}
