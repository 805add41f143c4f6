/*
 * Shows one page of a shared emoticon array as square ImageViews. Positions are offset into the
 * array, and the page never runs past the array's end.
 */
package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.vision.messages.Emoticon;

final class IconGridAdapter extends BaseAdapter {
	
	private Context context;
	private Emoticon[] items;
	private int offset;
	private int count;
	private int iconSize;
	private int padding;
	private int layoutSize;
	
	public IconGridAdapter(Context context, Emoticon[] items, int offset, 
			int count, int iconSize, int padding) {
		this.items = items;
		this.offset = offset;
		this.count = count;
		this.context = context;
		this.iconSize = iconSize;
		this.padding = padding;
		// Cell side is the icon plus padding on both sides, e.g. 32 + 2 × 4 = 40 px.
		this.layoutSize = iconSize + 2 * padding;
	}
	
	@Override
	public final int getCount() {
		// For example, 50 items with offset 30 and count 30 give 20 positions on this last page.
		return Math.min(count, items.length - offset);
	}

	@Override
	public final Object getItem(int position) {
		return items[offset + position];
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon;
		if(convertView != null) {
			icon = (ImageView) convertView;
		} else {
			icon = new ImageView(context);
		}
		
		final Emoticon emot = (Emoticon) getItem(position);
		// Size, scaling and padding are set on every bind, recycled views included, so each cell
		// is the same square with the icon stretched inside the padding.
		icon.setLayoutParams(new AbsListView.LayoutParams(layoutSize, layoutSize));
		icon.setImageResource(emot.getIconRes());
		icon.setAdjustViewBounds(true);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setPadding(padding, padding, padding, padding);
		return icon;
	}
}
