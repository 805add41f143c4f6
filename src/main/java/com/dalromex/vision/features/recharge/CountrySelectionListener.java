/*
 * Keeps RechargeActivity's selected index and country code in sync with the country spinner, and
 * loads rates when the user changes the country.
 */
package com.dalromex.vision.features.recharge;

import android.view.View;
import android.widget.AdapterView;

final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
	
	private final RechargeActivity activity;
	CountrySelectionListener(RechargeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemSelected(AdapterView<?> spinner, View view,
			int pos, long id) {
		activity.selectedIndex = pos;
		final String selected = activity.countryAdapter.getItem(activity.selectedIndex).toString();
		// Takes the text between "(+" and the next ")". For example, "Name (+48)" gives start 7
		// and end 9, which yields "48".
		int startIndex = selected.indexOf("(+")+2;
		int endIndex = selected.indexOf(")", startIndex);
		activity.selectedCountryCode = selected.substring(startIndex, endIndex);
		// The first selection event fired when the spinner is filled only clears the flag, so
		// rates load only on later changes.
		if (!activity.initialSelection) {
			activity.ratesLoader.loadRates(activity.selectedCountryCode);
		}
		else {
			activity.initialSelection = false;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> spinner) {
		activity.selectedIndex = 0;
		activity.selectedCountryCode = "";
	}
}
