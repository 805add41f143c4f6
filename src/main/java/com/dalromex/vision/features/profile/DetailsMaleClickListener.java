/*
 * Sets the profile gender to "m", updates the sex label and closes the sex popup. setGender flags
 * the profile as modified only if the value changed.
 */
package com.dalromex.vision.features.profile;

import android.view.View;

final class DetailsMaleClickListener implements View.OnClickListener {
	
	final DetailsActivity activity;

	DetailsMaleClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.profile.setGender("m");
		activity.updateSexLabel();
		activity.sexPopup.dismiss();
	}

}
