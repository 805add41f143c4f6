/*
 * Handles a tap on a row's call check-rate switcher. It flips the switcher to its second child,
 * turns on the adapter's call-rate display and asks the adapter to request a rate for the stored
 * number.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.jalvatra.util.LogFacade;

final class CheckRateCallListener implements View.OnClickListener {

    /**
     * Create a listener that requests the call rate for a number.
     */
    CheckRateCallListener(ContactNumbersAdapter adapter, ContactNumberViewHolder row, String number) {
    	this.adapter = adapter;
    	this.row = row;
    	this.number = number;
    }

    final ContactNumbersAdapter adapter;
	final ContactNumberViewHolder row;
    final String number;

    @Override
    public void onClick(View cr) {
    	LogFacade.debug("Checkrate clicked");
    	row.callCheckRate.setDisplayedChild(1);
    	adapter.showCallRates = true;
		adapter.sendCheckRate(number);
    }
}
