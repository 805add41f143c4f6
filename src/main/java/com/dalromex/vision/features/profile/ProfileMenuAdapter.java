/*
 * Feeds ProfileMenuItem entries into a list view, one crop_selector row per item. Each row shows
 * the item's icon and title.
 */
package com.dalromex.vision.features.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;

import java.util.ArrayList;

public final class ProfileMenuAdapter extends ArrayAdapter {
		
		final MyProfileActivity activity;
		public ProfileMenuAdapter(MyProfileActivity activity, Context context, ArrayList items) {
			super(context, R.layout.crop_selector, items);
			this.activity = activity;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final View getView(int position, View convertView,ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when there is none; the
			// icon and title are then always set again, so stale contents from the recycled row
			// are replaced.
			if(convertView==null)
				convertView = inflater.inflate(R.layout.crop_selector, null);

			final ProfileMenuItem item = (ProfileMenuItem) items.get(position);

			if (item != null) {
				((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
			} else {
				convertView = null;
			}
			return convertView;
		}
		/**
		 * The same list handed to the ArrayAdapter superclass, read directly by getView.
		 */
		private ArrayList items;
		private LayoutInflater inflater;
	}
