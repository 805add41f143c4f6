/*
 * Sets the profile gender to "f", which marks the profile modified if the value differs. Then it
 * refreshes the sex label and closes the popup.
 */
package com.dalromex.vision.features.profile;

import android.view.View;

final class DetailsClearClickListener implements View.OnClickListener {
	
	final DetailsActivity activity;

	DetailsClearClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.profile.setGender("f");
		activity.updateSexLabel();
		activity.sexPopup.dismiss();
	}

}
