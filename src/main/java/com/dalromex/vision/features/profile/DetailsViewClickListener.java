/*
 * Hides the soft keyboard first, then shows the birthday popup anchored to the clicked view on the
 * details screen.
 */
package com.dalromex.vision.features.profile;

import android.view.View;

final class DetailsViewClickListener implements View.OnClickListener {
	
	final DetailsActivity activity;

	DetailsViewClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DetailsActivity.hideKeyboard(activity);
		DetailsActivity.showBirthdayPopup(activity, view);
	}
}
