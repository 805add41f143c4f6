/*
 * Country adapter for the profile spinner. It reuses the given row or inflates a profile-styled
 * one, then shows the country name without its bracketed suffix, plus its flag.
 */
package com.dalromex.vision.features.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.registration.CountryAdapter;

public final class ProfileSpinnerAdapter extends CountryAdapter {
	
	public ProfileSpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	protected final View createClosedView(int position, View convertView) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
            view = LayoutInflater.from(context).inflate(R.layout.registration_spinner_item_profile, null);
		}
		String country = countryNames[position];
		final TextView label = (TextView) view.findViewById(R.id.label);
		// Keeps the text before " (", so a name such as "Spain (+34)" shows as "Spain". Each
		// non-null name must contain " (" for substring to receive a valid end index.
		label.setText(country != null ? country.substring(0, country.indexOf(" (")) : country);
		setFlag(view,country);
		return view;
	}

	
}
