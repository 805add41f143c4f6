/*
 * Reads the date from the birthday picker and stores it on the details screen as year-month-day
 * text. Then it refreshes the birthday label and always closes the popup.
 */
package com.dalromex.vision.features.profile;

import android.view.View;
import android.widget.DatePicker;

final class DatePickerDoneClickListener implements View.OnClickListener {
	
	final DetailsActivity activity;
	final DatePicker picker;

	DatePickerDoneClickListener(DetailsActivity activity, DatePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		DatePicker tempPicker = picker;
		tempPicker.clearFocus();
		if (tempPicker != null) {
			int day = tempPicker.getDayOfMonth();
			// DatePicker months are zero-based, so index 2 becomes 3. Parts are not zero-padded:
			// day 7 is written as 7, not 07.
			int month = tempPicker.getMonth() + 1;
			int year = tempPicker.getYear();
			String birthDate = String.valueOf(year) + "-"
					+ String.valueOf(month) + "-" + String.valueOf(day);
			DetailsActivity.applyBirthDate(activity, birthDate);
			activity.updateBirthdayLabel();
		}
		activity.birthdayPopup.dismiss();
	}
}
