/*
 * Base for contact list rows: each row supplies its own view, filter matching and enabled state,
 * plus the listeners for its menu and section.
 */
package com.dalromex.vision.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ContactRowView {
	public abstract ContactMenuListener getActions();
	public abstract ItemSelectionListener getSection();
	public abstract boolean isEnabled();
	public abstract boolean matches(String filter, boolean trimBorders);
	public abstract View getView(Context context, LayoutInflater layoutInflater, View convertView, int position);
}
