/*
 * Supplies the emoticon grid of EmotIconsPicker. The emoticon list is reduced once, when the
 * adapter is created, to one entry per icon image, and each position is shown as an ImageView of
 * that entry's icon resource.
 */
package com.dalromex.vision.messages.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.vision.messages.Emoticon;
import com.dalromex.vision.messages.Emoticons;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Adapter for {@link EmotIconsPicker}.
 */
final class IconAdapter extends BaseAdapter {
	
	final EmotIconsPicker picker;
	private Emoticon items[] = filterUnique(Emoticons.getEmoticons());
	
	public IconAdapter(EmotIconsPicker picker) {
		this.picker = picker;
	}
	
	/**
	 * Keeps the first emoticon seen for each icon resource id and keeps the original order, so
	 * entries with resource ids A, B, A give two items, the first and the second. An empty input
	 * gives an empty array.
	 */
	private static Emoticon[] filterUnique(Emoticon[] elements) {
		HashSet activeFileNames = new HashSet();
        ArrayList uniqueElements = new ArrayList();
        for (int i=0;i<elements.length;i++){
            Emoticon emotIcon = (Emoticon)elements[i];
            Integer iconResId = (Integer) emotIcon.getIconRes();
            if(!activeFileNames.contains(iconResId)){
                activeFileNames.add(iconResId);
                uniqueElements.add(emotIcon);
            }
        }
        Emoticon[] filteredArray = new Emoticon[uniqueElements.size()];
        uniqueElements.toArray(filteredArray);
        return filteredArray;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		// zero originated
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon;
		// A recycled view is reused directly, since every view this adapter creates is an
		// ImageView.
		if(convertView != null) {
			icon = (ImageView) convertView;
		} else {
			icon = new ImageView(picker.getContext());
		}
		
		final Emoticon emot = (Emoticon) getItem(position);
		icon.setImageResource(emot.getIconRes());
		
		return icon;
	}

}
