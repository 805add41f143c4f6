/*
 * Sets the profile gender to the empty string, refreshes the sex label and dismisses the popup.
 * This counts as a change only if a gender was set.
 */
package com.dalromex.vision.features.profile;

import android.view.View;

final class DetailsNoneClickListener implements View.OnClickListener {

	final DetailsActivity activity;

	DetailsNoneClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.profile.setGender("");
		activity.updateSexLabel();
		activity.sexPopup.dismiss();
	}

}
