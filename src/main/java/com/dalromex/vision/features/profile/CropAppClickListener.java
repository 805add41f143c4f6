/*
 * Starts the crop activity the user picked from the chooser built in startCrop. Request code 2
 * makes onActivityResult treat the result as a cropped avatar.
 */
package com.dalromex.vision.features.profile;

import android.content.DialogInterface;

import java.util.ArrayList;

final class CropAppClickListener implements DialogInterface.OnClickListener {
	
	final MyProfileActivity activity;
	final ArrayList items;

	CropAppClickListener(MyProfileActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	public final void onClick( DialogInterface dialog, int item ) {
		activity.startActivityForResult(((ProfileMenuItem) items.get(item)).intent, 2);
	}

}
