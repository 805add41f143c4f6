/*
 * Holds the widgets of one number row so that getView looks them up only once per inflated view.
 * The adapter stores the holder as the view's tag.
 */
package com.dalromex.vision.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Object representing contact number row.
 */
final class ContactNumberViewHolder {

	TextView type;

	TextView number;

	ImageButton freeCallButton;

	ImageButton freeVideoButton;

	ImageButton freeSmsButton;

	ImageButton intCallButton;

	ImageButton intSmsButton;

	ImageButton addFavButton;


	ImageView platform;

	LinearLayout freeCallRow;

	LinearLayout freeSmsRow;

	LinearLayout intCallRow;

	LinearLayout intSmsRow;

	LinearLayout addFavRow;

	/**
	 * Child 0 is the check-rate control. The check-rate listeners switch to child 1, and bindRow
	 * switches back.
	 */
	ViewSwitcher callCheckRate;

	ViewSwitcher smsCheckRate;

	TextView callRate;

	TextView smsRate;

	final ContactNumbersAdapter adapter;

	ContactNumberViewHolder(ContactNumbersAdapter adapter) {
		this.adapter = adapter;
	}

}
