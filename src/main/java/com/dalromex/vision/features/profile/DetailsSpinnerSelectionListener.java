/*
 * Keeps the details screen's selected country index in step with the country spinner, and hides
 * the keyboard on each selection.
 */
package com.dalromex.vision.features.profile;

import android.view.View;
import android.widget.AdapterView;

final class DetailsSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final DetailsActivity activity;

	DetailsSpinnerSelectionListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		activity.selectedCountryIndex = position;
		DetailsActivity.hideKeyboard(activity);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
		// With nothing selected, the index falls back to 0, the spinner's first entry.
		activity.selectedCountryIndex = 0;
	}
}
