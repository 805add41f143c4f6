/*
 * Handles the free video entry of a contact list popup. It dismisses the popup first, then starts
 * VippieApplication.makeCallMode with mode 2 for the stored SipUri in the stored context. The
 * adapter reference is kept but never read.
 */
package com.dalromex.vision.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class FreeVideoClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;
	final PopupWindow popup;
	final Context context;
	final SipUri uri;
	
	FreeVideoClickListener(ContactListAdapter contactlistadapter, PopupWindow popupwindow, Context context, SipUri sipuri) {
		super();
		this.adapter = contactlistadapter;
		this.popup = popupwindow;
		this.context = context;
		this.uri = sipuri;
	}
	
	@Override
	public final void onClick(View v) {
		LogFacade.debug("Contacts: free vid clicked");
		this.popup.dismiss();
		VippieApplication.makeCallMode(this.context, this.uri, 2);
	}
}
