/*
 * Handles the free SMS entry of a contact list popup. It dismisses the popup first, then passes
 * the stored SipUri to VippieApplication.handleUri with mode 2 in the stored context. The adapter
 * reference is kept but never read.
 */
package com.dalromex.vision.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class FreeSmsClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;
	final PopupWindow popup;
	final Context context;
	final SipUri uri;
	
	FreeSmsClickListener(ContactListAdapter contactlistadapter, PopupWindow popupwindow, Context context, SipUri sipuri) {
		super();
		this.adapter = contactlistadapter;
		this.popup = popupwindow;
		this.context = context;
		this.uri = sipuri;
	}
	
	@Override
	public final void onClick(View v) {
		LogFacade.debug("Contacts: free sms clicked");
		this.popup.dismiss();
		VippieApplication.handleUri(this.context, this.uri, 2);
	}
}
