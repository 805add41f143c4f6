/*
 * Resets the birthday to 1900-01-01, the date UserProfile also uses for an empty birth date. Then
 * it refreshes the label and closes the popup.
 */
package com.dalromex.vision.features.profile;

import android.view.View;

final class DatePickerResetClickListener implements View.OnClickListener {
	
	final DetailsActivity activity;

	DatePickerResetClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onClick(View v) {
		DetailsActivity.applyBirthDate(activity, "1900-01-01");
		activity.updateBirthdayLabel();
		activity.birthdayPopup.dismiss();
	}
}
