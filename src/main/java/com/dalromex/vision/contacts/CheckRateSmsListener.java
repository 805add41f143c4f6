/*
 * Handles a tap on a row's SMS check-rate switcher. It flips the switcher to its second child,
 * turns on the adapter's SMS-rate display and sends the same rate request as the call listener.
 */
package com.dalromex.vision.contacts;

import android.view.View;

import com.jalvatra.util.LogFacade;

final class CheckRateSmsListener implements View.OnClickListener {


    /**
     * Create a listener that requests the sms rate for a number.
     */
    CheckRateSmsListener(ContactNumbersAdapter adapter, ContactNumberViewHolder row, String number) {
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
    	row.smsCheckRate.setDisplayedChild(1);
    	adapter.showSmsRates = true;
    	adapter.sendCheckRate(number);
    }
}
