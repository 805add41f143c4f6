/*
 * Handles taps on a row's international call button and row. It builds a SIP URI whose user is the
 * normalized user part of the entry's URI prefixed with "int", and it keeps the original host and
 * parameters. In transfer mode the URI, with a host added, goes back to ContactInfoActivity as the
 * "uri" extra of an OK result and the activity finishes. Otherwise the call is placed through
 * VippieApplication.callQuietly.
 */
package com.dalromex.vision.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;
import com.jalvatra.util.Uri;

final class TransferGsmClickListener implements View.OnClickListener {

	private final ContactEntry contact;
	final ContactNumbersAdapter adapter;

	/**
	 * @constructor
	 * @param adapter Adapter the row belongs to.
	 * @param ce {@link ContactEntry} related to click listener.
	 */
	TransferGsmClickListener(ContactNumbersAdapter adapter, ContactEntry ce) {
		this.adapter = adapter;
		contact = ce;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Uri uri = contact.getUri();
		String phoneNo = SipContactStore.normalizeNumber(uri.getUser());
		SipUri sipvid = SipUri.create("int" + phoneNo, uri.getHost(), phoneNo, uri.getParams());

		if (adapter.transferToVoip) {
			sipvid = VippieApplication.addHost(sipvid);
			LogFacade.debug("ContactInfoActivity: transfer to gsm: " + sipvid.toString());
            LogFacade.verbose(String.format("Returning uri: %s", sipvid));

			Intent intent = new Intent();
			intent.putExtra("uri", sipvid);

			adapter.activity.setResult(Activity.RESULT_OK, intent);

			adapter.activity.finish();
			// Returning here keeps transfer mode from also placing a call.
			return;
		}

		VippieApplication.callQuietly(sipvid);
	}

}
