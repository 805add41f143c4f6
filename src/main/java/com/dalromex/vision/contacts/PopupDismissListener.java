/*
 * Click listener for the contact list actions popup; it only logs and dismisses the popup. The
 * adapter reference is stored but not used.
 */
package com.dalromex.vision.contacts;

import android.view.View;
import android.widget.PopupWindow;

import com.jalvatra.util.LogFacade;

final class PopupDismissListener implements View.OnClickListener {
	final ContactListAdapter adapter;
	final PopupWindow popup;
	
	PopupDismissListener(ContactListAdapter contactlistadapter, PopupWindow popupwindow) {
		super();
		this.adapter = contactlistadapter;
		this.popup = popupwindow;
	}
	
	@Override
	public final void onClick(View v) {
		LogFacade.debug("Contacts: free actions popup dismissed");
		this.popup.dismiss();
	}
}
