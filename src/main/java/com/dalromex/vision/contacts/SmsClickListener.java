/*
 * Handles taps on a SIP row's free SMS button and row, both wired in
 * ContactNumbersAdapter.bindRow. It normalizes the entry's number, logs it, builds a SIP URI from
 * it with empty second and fourth arguments, and passes that URI to VippieApplication.handleUri
 * with mode 2.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;
import com.jalvatra.util.Uri;

final class SmsClickListener implements View.OnClickListener {

    private final ContactEntry contact;
    final ContactNumbersAdapter adapter;

    /**
     * @constructor
     * @param adapter
     *            Adapter the row belongs to.
     * @param ce
     *            {@link ContactEntry} related to click listener.
     */
    SmsClickListener(ContactNumbersAdapter adapter, ContactEntry ce) {
        this.adapter = adapter;
        contact = ce;
    }

    @SuppressWarnings("static-access")
	@Override
    public void onClick(View v) {
        // Normalizing gives the same form that bindRow used to decide that this number is a SIP
        // number.
        String na = SipContactStore.normalizeNumber(contact.getUri().getPlainUri());
        LogFacade.debug("Sms na :" + na);
        VippieApplication.handleUri(adapter.context, (Uri) SipUri.create(na, "", na, ""), 2);
        
    }
}
