/*
 * Opens the details screen with the current profile as a parcel extra under request code 6.
 * MyProfileActivity reads the edited profile back from the same extra key.
 */
package com.dalromex.vision.features.profile;

import android.content.Intent;
import android.view.View;

final class EditProfileClickListener implements View.OnClickListener {

	final MyProfileActivity activity;

	EditProfileClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent myIntent = new Intent(activity.appContext, DetailsActivity.class);
		myIntent.putExtra("extraUserProfile", activity.userProfile);
		activity.startActivityForResult(myIntent, 6);
	}


}
