/*
 * Country spinner adapter whose closed view shows only the name part of each entry, with its flag.
 */
package com.dalromex.vision.features.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.registration.CountryAdapter;

public final class CountrySpinnerAdapter extends CountryAdapter {

	public CountrySpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	protected final View createClosedView(int position, View convertView) {
		if (convertView == null) {
		 convertView = LayoutInflater.from(context).inflate(
                R.layout.registration_spinner_item_recharge, null);
		}
		String entry = countryNames[position];
		String country = entry;
		if (country != null) {
			// Cuts the entry at " (", so "Name (+48)" is shown as "Name". The flag still gets the
			// full entry.
			int pos = country.indexOf(" (");
			country = country.substring(0, pos);
		}
		((TextView) convertView.findViewById(R.id.label)).setText(country);
		setFlag(convertView, entry);
		return convertView;
	}
}
