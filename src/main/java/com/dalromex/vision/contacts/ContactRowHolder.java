/*
 * Plain holder of child view references for one contact list row; it has no behaviour of its own.
 */
package com.dalromex.vision.contacts;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactRowHolder {
	public TextView nameView;
	public TextView detailView;
	public ImageView avatarView;
	public ImageView icon;
	public ImageView statusIcon;
	public ImageView typeIcon;
	public TextView presenceView;
	public LinearLayout container;
	
	ContactRowHolder() {
		super();
	}
}
