/*
 * Hides the soft keyboard first, then opens the sex choice popup anchored to the clicked view on
 * the details screen.
 */
package com.dalromex.vision.features.profile;

import android.view.View;

final class DetailsOptionClickListener implements View.OnClickListener {

	final DetailsActivity activity;

	DetailsOptionClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DetailsActivity.hideKeyboard(activity);
		DetailsActivity.showSexPopup(activity, view);
	}
	
}
