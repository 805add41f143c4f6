/*
 * Plain holder for one profile menu entry: its title, icon and target intent.
 */
package com.dalromex.vision.features.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class ProfileMenuItem{
		
		public CharSequence title;
		public Drawable icon;
		public Intent intent;
		
		
		final MyProfileActivity activity;
		public ProfileMenuItem(MyProfileActivity activity){
			this.activity = activity;
			
		}
	}
