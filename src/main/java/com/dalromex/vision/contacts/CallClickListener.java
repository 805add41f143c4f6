package com.dalromex.vision.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

/**
 * Implements {@link View.OnClickListener} button used for performing call to
 * sip number.
 * 
 * In transfer mode the resolved uri is returned to the calling activity
 * instead of starting a call.
 * 
 */
final class CallClickListener implements View.OnClickListener {

    private final ContactEntry contact;
    final ContactNumbersAdapter adapter;

    /**
     * @constructor
     * @param adapter
     *            Adapter the row belongs to.
     * @param ce
     *            {@link ContactEntry} related to click listener.
     */
    CallClickListener(ContactNumbersAdapter adapter, ContactEntry ce) {
        this.adapter = adapter;
        contact = ce;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @SuppressWarnings("static-access")
	@Override
    public void onClick(View v) {
        String number = SipContactStore.normalizeNumber(this.contact.getUri().getPlainUri());
        // Built before the mode check; in transfer mode it is replaced by the routed URI with host
        // added.
        SipUri uri = SipUri.create(number, "", number, "");

        if(adapter.transferToVoip) {
        	// Route resolution runs first and addHost runs on its result, so the returned URI
        	// carries a host.
        	uri = VippieApplication.addHost(VippieApplication.resolveRouteNoDefault(uri));
			LogFacade.debug("ContactInfoActivity: transfer to voip: " + uri.toString());
            LogFacade.verbose(String.format("Returning uri: %s", uri));
            Intent intent = new Intent();
			intent.putExtra("uri", uri);
			// The chosen URI goes back to the starting activity under the extra "uri", and this
			// screen closes instead of calling.
			adapter.activity.setResult(Activity.RESULT_OK, intent);
			adapter.activity.finish();
			
			return;
        }
        // A fresh URI is built here rather than reusing uri, with mode 1.
        VippieApplication.makeCallMode(adapter.context, SipUri.create(number, "", number, ""), 1);
        
    }
}
