package com.dalromex.vision.contacts;

import android.content.Context;

import com.dalromex.vision.R;

/**
 * Static cache of the filter highlight colour for XMPP rows.
 */
final class ContactTextCache {
	static int textSelColor;
	static boolean loaded;
	
	private ContactTextCache() {
		super();
	}
	
	// Reads the highlight colour unless marked as loaded
	static void load(Context context) {
		// loaded is never set here, so the colour is re-read on each call.
		if (!loaded) {
			textSelColor = context.getResources().getColor(R.color.contact_list_text_sel);
		}
	}
}
