/*
 * Supplies the intro gallery with seven images read from the app's assets. getView reuses a
 * recycled ImageView when one is offered and otherwise inflates the intro image layout. It then
 * decodes the PNG for that position again on every call, since nothing is cached. A failed load
 * leaves the view with no image rather than throwing.
 */
package com.dalromex.vision.features.intro;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.vision.R;

import java.io.IOException;
import java.io.InputStream;

public final class GalleryAdapter extends BaseAdapter {
	
		/**
		 * Asset base names in display order: position i shows intro/<images[i]>.png, which fixes
		 * the count at seven.
		 */
		private String[] images = { "1", "2", "3", "4", "5", "6", "7" };
		private Context context;
		
		public GalleryAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return images.length;
		}

		/**
		 * Item and id are both just the position; callers cannot get the bitmap from here.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = (ImageView) inflater.inflate(R.layout.intro_gallery_image, null);
			} else {
				view = (ImageView) convertView;
			}
			
			String image = images[position];
			view.setImageBitmap(loadImage(image));
			return view;
		}
		
		
		private Bitmap loadImage(String name) {
			// For example, name "3" gives "intro/3.png". A missing or unreadable asset is logged
			// and yields a null bitmap, and setting that clears the view's image.
			String fullname = String.format("intro/%s.png",  name);
			Bitmap bitmap = null;
			try {
				bitmap = openAsset(fullname);
			} catch (IOException e) {
				Log.e("dupa", "error loading intro image");
			}
			return bitmap;
		}

		private Bitmap openAsset(String fullname) throws IOException {
			AssetManager assets = context.getAssets();
			InputStream is = null;
			try {
				is = assets.open(fullname);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			} finally {
				// The stream is closed whether decoding succeeds or throws, and any error from
				// closing is ignored.
				try {
					is.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	
}
