package com.dalromex.vision.contacts;

import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

/**
 * Implements {@link View.OnClickListener} button used for performing
 * video call to SIP-URI.
 * 
 */
final class VideoCallClickListener implements View.OnClickListener {

    private final ContactEntry contact;
    final ContactNumbersAdapter adapter;

    /**
     * @constructor
     * @param adapter
     *            Adapter the row belongs to.
     * @param ce
     *            {@link ContactEntry} related to click listener.
     */
    VideoCallClickListener(ContactNumbersAdapter adapter, ContactEntry ce) {
        this.adapter = adapter;
        contact = ce;
    }

    @SuppressWarnings("static-access")
	@Override
    public void onClick(View v) {
        // The normalised number fills both the user and the display parts of the URI, with no
        // host.
        String na = SipContactStore.normalizeNumber(contact.getUri().getPlainUri());
        LogFacade.debug("Call video na :" + na);
		// Mode 2 is passed here, while CallClickListener passes mode 1 for the plain call.
		VippieApplication.makeCallMode(adapter.context, SipUri.create(na, "", na, ""), 2);
    }
}
