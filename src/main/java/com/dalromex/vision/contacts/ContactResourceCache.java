/*
 * Static holder for short phone type labels and the selection highlight colour. load reads them
 * from the resources of the context it is given, and callers read the static fields directly
 * afterwards.
 */
package com.dalromex.vision.contacts;

import android.content.Context;

import com.dalromex.vision.R;

final class ContactResourceCache {
	static String homeLabel;
	static String workLabel;
	static String mobileLabel;
	static String otherLabel;
	static String sipUriLabel;
	static int textSelColor;
	static boolean loaded;
	
	/**
	 * The private constructor means only the static members are used.
	 */
	private ContactResourceCache() {
		super();
	}
	
	// Reads the highlight colour and phone type labels unless marked as loaded
	static void load(Context context) {
		if (!loaded) {
			// The colour and strings are resolved against the passed context, so they follow that
			// context's configuration.
			textSelColor = context.getResources().getColor(R.color.contact_list_text_sel);
			sipUriLabel = context.getString(R.string.phone_type_sip_uri_short);
			mobileLabel = context.getString(R.string.phone_type_mobile_short);
			homeLabel = context.getString(R.string.phone_type_home_short);
			workLabel = context.getString(R.string.phone_type_work_short);
			otherLabel = context.getString(R.string.phone_type_other_short);
		}
	}
}
